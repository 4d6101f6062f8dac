/*
 * Runs each server call as a coroutine in viewModelScope and turns its BaseBean into a success
 * value or an ApiException. It counts the calls that want the loading dialog, so one flag covers
 * overlapping calls. viewModelClass, beside it, finds the ViewModel class that the base screens
 * create.
 */
package com.welraria.bjfy.customer.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zd.corelibrary.base.BaseBean
import com.zd.corelibrary.network.ApiException
import com.zd.corelibrary.network.ErrorType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.lang.reflect.ParameterizedType

open class BaseViewModel : ViewModel() {
    /** Jobs started by [request], cancelled by their screens when they stop. */
    val jobs: MutableList<Job> = java.util.concurrent.CopyOnWriteArrayList()

    /** True while a request that shows the loading dialog runs; the screen shows the dialog. */
    val loading = MutableLiveData(false)
    private var loadingCount = 0

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)

    /**
     * Runs [block] on the main scope, unwraps its BaseBean and calls [success] with the data; a failing
     * code or any error reaches [error] as ApiException; [complete] runs last either way. With
     * [isShowLoading], [loading] is true while it runs.
     */
    fun <T> request(
        block: suspend CoroutineScope.() -> BaseBean<out T>,
        success: (T) -> Unit,
        error: (ApiException) -> Unit = {},
        complete: () -> Unit = {},
        isShowLoading: Boolean = true
    ) {
        // Must be called on the main thread, because setting loading.value anywhere else throws.
        // The count lets calls overlap: two loading calls go 1, 2, then 1 and 0 as they end, and
        // the flag turns false only at 0.
        if (isShowLoading) loading.value = ++loadingCount > 0
        val job = viewModelScope.launch {
            try {
                val bean = block()
                if (!bean.isSuccess()) throw ApiException(bean.code, bean.msg)
                @Suppress("UNCHECKED_CAST")
                success(bean.data as T)
            } catch (e: ApiException) {
                error(e)
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any other exception becomes ApiException(NETWORD_ERROR), and its own message is
                // dropped.
                error(ApiException(ErrorType.NETWORD_ERROR))
            } finally {
                if (isShowLoading) loading.value = --loadingCount > 0
                complete()
            }
        }
        jobs.add(job)
        // Removes the job however it ends, so jobs holds only unfinished ones.
        job.invokeOnCompletion { jobs.remove(job) }
    }
}

/** The ViewModel class named by the first type argument of [screen]'s generic superclass. */
@Suppress("UNCHECKED_CAST")
internal fun <VM : BaseViewModel> viewModelClass(screen: Class<*>): Class<VM> {
    var type = screen.genericSuperclass
    var cls: Class<*> = screen
    // Climbs the superclasses until one is parameterised with a concrete class as its first
    // argument; for a screen extending BaseActivity<SomeViewModel> that gives SomeViewModel. A
    // superclass whose argument is a type variable is passed over, and reaching Object gives plain
    // BaseViewModel.
    while (type !is ParameterizedType || type.actualTypeArguments[0] !is Class<*>) {
        cls = cls.superclass
        type = cls.genericSuperclass
        if (cls == Any::class.java) return BaseViewModel::class.java as Class<VM>
    }
    return type.actualTypeArguments[0] as Class<VM>
}
