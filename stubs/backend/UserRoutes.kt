/* Stand-in server (see BackendServer): sign-in, verification codes and the user's own record. */
package backend

import com.google.gson.JsonObject
import java.security.SecureRandom
import java.util.UUID

private val random = SecureRandom()

/** The last code sent to each phone number: one use each. */
private val codes = HashMap<String, String>()

/** Checks [code] against the last one sent to [phone] and uses it up. */
fun BackendServer.useCode(phone: String, code: String) {
    if (codes[phone] == null || codes[phone] != code) throw Fail(301, "验证码错误")
    codes.remove(phone)
}

fun BackendServer.userRoutes() {
    route("user-service/userInfo/getVerificationCode") { call ->
        val phone = call.need("phone")
        if (!phone.matches(Regex("1\\d{10}"))) throw Fail(302, "请输入正确的手机号")
        val code = "%06d".format(random.nextInt(1_000_000))
        codes[phone] = code
        log.info("verification code for $phone: $code")
        null
    }
    route("user-service/userInfo/verificationCodeCheck") { call ->
        useCode(call.need("phone"), call.need("code"))
        null
    }
    val signIn: (Call) -> Any? = { call ->
        val phone = call.need("phone")
        useCode(phone, call.need("code"))
        val user = objects("users").firstOrNull { it.get("phone").asString == phone }
            ?: JsonObject().apply {
                addProperty("phone", phone)
                addProperty("userId", nextId("users"))
                addProperty("realNameStatus", 1)
                addProperty("isOPenAccount", 0)
                addProperty("isOpenQrcode", 0)
                addProperty("isWithdraw", 0)
                addProperty("openLimit", "1")
                list("users").add(this)
            }
        user.addProperty("token", UUID.randomUUID().toString())
        user
    }
    route("user-service/userInfo/loginRegister", signIn)
    route("user-service/userInfo/verifyLogin", signIn)
    route("user-service/userInfo/getUserInfo") { call -> call.user() }
    route("user-service/userInfo/updatePhone") { call ->
        val phone = call.need("phone")
        useCode(phone, call.need("code"))
        call.user().addProperty("phone", phone)
        null
    }
    route("user-service/userInfo/authenticate") { call ->
        call.user().apply {
            addProperty("realNameStatus", 0)
            addProperty("userName", call.need("realName"))
            addProperty("certNo", call.need("cerNo"))
        }
    }
}
