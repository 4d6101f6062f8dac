/*
 * Holds two permission flags, and both stay false until they are set.
 */
package com.welraria.bjfy.customer.net.bean

/**
 * Built locally by UserAuthHelper.getPermissions from UserBean.openLimit. MineFragment calls
 * isOfficial() as a function, so it is declared next to the property.
 */
class PermissionsBean(
    var official: Boolean = false,
    var elasticity: Boolean = false
) {
    fun isOfficial(): Boolean = official
}
