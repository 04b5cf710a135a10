/*
 * Shows the current install step by collecting InstallUiState values from a view model shared with
 * the host activity. Each state sets a message text, a progress bar and a downloaded-size label.
 * The binding exists only between onCreateView and onDestroyView, so rendering checks for it
 * first. The view model is fetched in onViewCreated before collection begins.
 */
package com.brimevo.appUpdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.databinding.FragmentAppInstallBinding
import ui.InstallUiState
import ui.InstallUiState.Error
import ui.InstallUiState.Idle
import ui.InstallUiState.Progress
import ui.InstallUiState.Success

class AppInstallFragment : Fragment() {

    /**
     * Nullable so onDestroyView can clear it while the fragment outlives its view; renderState
     * returns early when it is null.
     */
    private var binding: FragmentAppInstallBinding? = null
    private lateinit var viewModel: AppInstallViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentAppInstallBinding.inflate(layoutInflater).also {
            binding = it
        }.run {
            root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so every fragment in that activity that asks for
        // AppInstallViewModel gets the same instance and sees the same state.
        viewModel = ViewModelProvider(requireActivity())[AppInstallViewModel::class.java]

        // Collection pauses while the view is below STARTED and is cancelled when the view
        // lifecycle is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.state.collect { state ->
                renderState(state)
            }
        }
    }

    private fun renderState(state: InstallUiState) {

        // Drops a state that arrives after the view has been destroyed.
        val b = binding ?: return
        when (state) {

            is Idle -> {
                b.message.text = getString(R.string.app_install_idle)
                // isInvisible keeps the bar's layout space, so the message does not shift when the
                // bar appears again.
                b.progress.isInvisible = true
                hideDownloadedSize(b)
            }

            is Progress -> {
                b.message.text = getString(R.string.app_install_downloading, state.appName)
                b.progress.isVisible = true
                b.progress.isIndeterminate = true
                // A downloadedBytes of 0 hides the label through showDownloadedSize's else branch
                // instead of showing a zero size.
                showDownloadedSize(b, state.downloadedBytes)
            }

            is Success -> {
                b.message.text = getString(R.string.app_install_installing)
                b.progress.isVisible = true
                b.progress.isIndeterminate = true
                hideDownloadedSize(b)
            }

            is Error -> {
                b.message.text = state.message
                b.progress.isVisible = true
                b.progress.isIndeterminate = true
                hideDownloadedSize(b)
            }
        }
    }

    private fun showDownloadedSize(
        binding: FragmentAppInstallBinding,
        size: Long
    ) = with(binding.title) {
        if (size > 0L) {
            val formatted = ByteSizeFormatter.formatBytes(size)
            // Skips the assignment when the text is unchanged, avoiding a redundant update on each
            // progress event.
            if (text != formatted)
                text = formatted
            isVisible = true
        } else
            hideDownloadedSize(binding)
    }

    private fun hideDownloadedSize(binding: FragmentAppInstallBinding) = with(binding) {
        // Invisible rather than gone, so the layout keeps its space; the text is cleared so an old
        // size does not reappear when the label is shown again.
        title.isInvisible = true
        title.text = ""
    }
}
