/*
 * Holds the legal text and an error flag in Compose state, and fills them from the repository on a
 * background coroutine. Calling loadLegalInfo starts the fetch. A success result stores its text.
 * A thrown exception or any other result sets the error flag.
 */
package com.mirotra.customer.core.legal.models

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mirotra.customer.core.common.helpers.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.LegalResult
import repository.WebLegalRepository

class WebLegalViewModel(private val repository: WebLegalRepository) : ViewModel() {

    private val errorState = mutableStateOf(false)

    private val legalTextState = mutableStateOf("")

    private fun setLegalText(text: String) {
        legalTextState.value = text
    }

    /**
     * Gives Java callers an isError() getter instead of getError().
     */
    @get:JvmName("isError")
    val error
        get() = errorState.value

    val legalText
        get() = legalTextState.value

    fun setError(error: Boolean) {
        errorState.value = error
    }

    fun loadLegalInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            val result: Any? = try {
                repository.getLegalInfo()
            } catch (e: Exception) {
                Logger.info(e.message)
                setError(true)
                // Unit is not a success result, so the when below sets the error flag again, to
                // the same true value.
                Unit
            }
            when (result) {
                is LegalResult.LegalResultSuccess -> {
                    setLegalText(result.text as String)
                }
                else -> setError(true)
            }
        }
    }

}
