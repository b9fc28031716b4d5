/*
 * Fetches the club config and exposes the outcome as an observable state. A fetch starts on
 * creation and again on every load call. Each step replaces the whole state, so only one of
 * config, loading or error is set at a time.
 */
package de.valvitor.ui.screens.publicpages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.data.ConfigResponse
import de.valvitor.repositories.ConfigRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

data class PublicConfigState(val config: ConfigResponse? = null, val loading: Boolean = false, val error: String? = null)

@HiltViewModel
class PublicConfigViewModel @Inject constructor(private val repository: ConfigRepository) : ViewModel() {
    private val _state = MutableStateFlow(PublicConfigState())
    val state: StateFlow<PublicConfigState> = _state

    init {
        load()
    }

    fun load() {
        // Set before launching, so observers see loading at once and no longer see the old config
        // or error.
        _state.value = PublicConfigState(loading = true)
        viewModelScope.launch {
            // Any failure, such as an HTTP 500 or undecodable JSON, becomes the same fixed
            // message.
            _state.value = runCatching { repository.getConfig() }.fold(
                { PublicConfigState(config = it) },
                { PublicConfigState(error = "Die Vereinsdaten konnten nicht geladen werden.") },
            )
        }
    }
}
