package com.mirotra.customer.core.payment.models

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mirotra.customer.core.common.application.Application
import com.mirotra.customer.core.common.helpers.Logger
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Compose state holders, so composables reading these getters recompose when a setter changes
 * them.
 */
class AddCardViewModel : ViewModel() {
    private val isProcessing = mutableStateOf(false)
    private val isSuccess = mutableStateOf(false)
    private val pageUrl = mutableStateOf("")
    private val successUrlPart = mutableStateOf("")
    private val isDone = mutableStateOf(false)

    fun getIsSuccess(): Boolean {
        return isSuccess.value
    }
    fun getIsProcessing(): Boolean {
        return isProcessing.value
    }
    fun getSuccessUrlPart(): String {
        return successUrlPart.value
    }
    fun getPageUrl(): String {
        return pageUrl.value
    }
    /** True once the screen is to go back: the screen shown then does so. */
    fun getIsDone(): Boolean {
        return isDone.value
    }

    /**
     * Loads the store, then requests process data using its paymentSettings. A missing type or
     * details is stored as the text "null" because toString() is called on a nullable value.
     */
    fun requestPaymentProcessData(storeId: String) {
        Logger.debug(tag, " requestPaymentProcessData start")
        // Retrieve saved store from the service
        val store = Application.getComponent().storeRepository().loadStore(storeId)
        store.w({ result ->
            val token = result.data?.paymentSettings
            val processData =  Application.getComponent().paymentRepository().getPaymentProcessData(storeId, token)
            processData?.w({ response ->
                val url = response?.data?.url
                setPageUrl(url.toString())
                val part = response?.data?.successUrlPart
                setSuccessUrlPart(part.toString())
            }, { e->
                Logger.error(e)
                // A failed request also marks processing as started.
                setIsProcessing(true)
                Logger.error(tag, " Error: $e")
            })
        }, { e ->
            Logger.error(e)
            // A store that fails to load marks processing as started too.
            setIsProcessing(true)
        })
    }

    fun requestSuccess(storeId: String) {
        setPageUrl("")

        // On failure only an error is logged, and isSuccess stays false.
        Application.getComponent().paymentRepository().completeBindingCreation(storeId)
            .w({ result ->
                Logger.debug(tag, "completeBindingCreation success")
                setIsSuccess(true)
                // Tied to viewModelScope, so if the ViewModel is cleared within the 2-second wait
                // (2000 ms), the back navigation never happens.
                viewModelScope.launch {
                    delay(TimeUnit.SECONDS.toMillis(2))
                    // The screen reads the state on the main thread.
                    withContext(Dispatchers.Main) {
                        isDone.value = true
                        Logger.debug(
                            tag,
                            "Return to back after 2 seconds"
                        )
                    }
                }
            }
                ,{ e ->
                    Logger.error(tag, "Error: ${e.message}")
                })
    }

    fun setIsSuccess(isSuccess: Boolean) {
        this.isSuccess.value = isSuccess
    }

    fun setIsProcessing(isProcessing: Boolean) {
        this.isProcessing.value = isProcessing
    }

    fun setSuccessUrlPart(successUrlPart: String) {
        this.successUrlPart.value = successUrlPart
    }

    fun setPageUrl(pageUrl: String) {
        this.pageUrl.value = pageUrl

    }

    fun startProcessing (){
        setIsProcessing(true)
    }

    private val tag = "AddCardViewModel"
}
