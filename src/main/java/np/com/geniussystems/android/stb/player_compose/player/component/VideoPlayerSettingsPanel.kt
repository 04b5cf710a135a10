/*
 * Draws the video player's settings as a horizontal row of fixed-width columns in four groups:
 * audio sections, media (quality) sections, resolution sections and playback-speed sections.
 * Sections with no items are dropped before drawing. Each group shares one FocusRequester, and the
 * groups' onNavigate callbacks use those requesters to move D-pad focus between groups. The move
 * skips any group that has nothing to show. Every selection inside a column is reported back
 * through the single onSelectedChanged callback, tagged with the section title and a
 * MediaSettingsEnum type.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import np.com.geniussystems.android.stb.player_compose.player.model.AudioSettingSection
import np.com.geniussystems.android.stb.player_compose.player.model.MediaSettingSection
import np.com.geniussystems.android.stb.player_compose.player.model.MediaSettingsEnum
import np.com.geniussystems.android.stb.player_compose.player.model.PlaybackSpeedSettingSection
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

/**
 * The groups are laid out left to right as language, quality, resolution and playback speed, and
 * focus moves follow that same order. The caller's modifier is applied to the outer Row only;
 * every column sets its own width, height and background. Passing showPlaybackSpeed = false
 * removes the speed group completely, even when playbackSpeedSection has items.
 */
@Composable
fun VideoPlayerSettingsPanel(
    videoPlayerState: VideoPlayerState,
    requester: FocusRequester = remember { FocusRequester() },
    sections: List<MediaSettingSection>,
    resolutionSections: List<MediaSettingSection>,
    audioSections: List<AudioSettingSection>,
    onSelectedChanged: (sectionTitle: String, key: String, value: Any, type: MediaSettingsEnum) -> Unit,
    playbackSpeedSection: List<PlaybackSpeedSettingSection>,
    modifier: Modifier,
    videoPlayerViewModel: VideoPlayerViewModel,
    showPlaybackSpeed: Boolean = true
) {
    // These are remembered so they survive recomposition. Every column of a group is attached to
    // the same requester, so a focus request addresses the group as a whole rather than one
    // particular section.
    val languageSectionRequester = remember { FocusRequester() }
    val qualitySectionRequester = remember { FocusRequester() }
    val resolutionSectionRequester = remember { FocusRequester() }
    val playbackSpeedSectionRequester = remember { FocusRequester() }

    // Sections whose items list is empty are removed here, so the has* flags below describe only
    // columns that are actually drawn. For example, audioSections holding one section with no
    // items gives hasLanguage = false, and the other groups' navigation then never targets
    // language.
    val audioFinal = audioSections.filter { it.items.isNotEmpty() }
    val mediaFinal = sections.filter { it.items.isNotEmpty() }
    val resolutionFinal = resolutionSections.filter { it.items.isNotEmpty() }
    // When showPlaybackSpeed is false the list becomes empty, so hasPlaybackSpeed is false. That
    // hides the column, its leading separator and its role as a focus target.
    val playbackSpeedFinal =
        if (showPlaybackSpeed) playbackSpeedSection.filter { it.items.isNotEmpty() } else emptyList()

    // These four flags decide where the 1.swdp gaps go between groups, and which target each
    // onNavigate handler picks.
    val hasLanguage = audioFinal.isNotEmpty()
    val hasQuality = mediaFinal.isNotEmpty()
    val hasResolution = resolutionFinal.isNotEmpty()
    val hasPlaybackSpeed = playbackSpeedFinal.isNotEmpty()

    // The effect runs on first composition and again whenever isSeeking changes. If isSeeking is
    // already false when the panel appears, live mode is cleared and the controls are hidden at
    // once. The same calls repeat each time a seek ends, and nothing is done when a seek starts.
    LaunchedEffect(videoPlayerState.isSeeking) {
        if (!videoPlayerState.isSeeking) {
            videoPlayerViewModel.setLive(false)
            videoPlayerViewModel.setControlsVisible(false)
        }
    }


    Row(
        modifier = modifier
    ) {
        // The language group is the leftmost, so its columns get the top-start rounded corner.
        audioFinal.forEach { section ->
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .background(Color(0xB32F2F2F), RoundedCornerShape(topStart = 8.swdp))
                    .onFocusChanged { it.isFocused }
                    .width(140.swdp)
                    .focusRequester(languageSectionRequester)
            ) {
                // The header and the 1.swdp divider line are repeated identically in all four
                // column types.
                SettingsPanelHeader(section.title)
                Spacer(
                    modifier = Modifier.height(1.swdp).fillMaxWidth().background(Color(0xFF404040))
                )

                // Audio selections are always reported as LANGUAGE, whatever the section itself
                // contains.
                AudioSettingList(
                    sections = section.items,
                    onAudioChanged = { key, value ->
                        onSelectedChanged(section.title, key, value, MediaSettingsEnum.LANGUAGE)
                    },
                    videoPlayerState = videoPlayerState,
                    // Any navigation key moves focus to the next section on the right
                    onNavigate = {
                        if (hasQuality) {
                            // The handler picks the first non-empty group to the right: quality,
                            // then resolution, then playback speed. If none exists the key press
                            // does nothing. requestFocus throws IllegalStateException when its
                            // requester is not attached to any node, so each call is wrapped so
                            // that a navigation key can never crash the panel.
                            try {
                                qualitySectionRequester.requestFocus()
                            } catch (e: IllegalStateException) {
                                // Ignore if composable not attached
                            }
                        } else if (hasResolution) {
                            try {
                                resolutionSectionRequester.requestFocus()
                            } catch (e: IllegalStateException) {
                                // Ignore if composable not attached
                            }
                        } else if (hasPlaybackSpeed) {
                            try {
                                playbackSpeedSectionRequester.requestFocus()
                            } catch (e: IllegalStateException) {
                                // Ignore if composable not attached
                            }
                        }
                    },
                )
            }
        }

        // This draws only the gap between language and quality. Gaps in front of the later groups
        // are decided separately, just before each of those groups.
        if (hasLanguage && hasQuality) {
            Spacer(modifier = Modifier.width(1.swdp).fillMaxHeight())
        }

        // Unlike the audio and speed columns, these report section.type. The caller therefore
        // receives whatever type each media section carries.
        mediaFinal.forEachIndexed { index, section ->
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .background(Color(0xB32F2F2F))
                    .width(140.swdp)
                    .focusRequester(qualitySectionRequester)
            ) {
                SettingsPanelHeader(section.title)
                Spacer(
                    modifier = Modifier.height(1.swdp).fillMaxWidth().background(Color(0xFF404040))
                )

                MediaSettingList(
                    sections = section.items,
                    onMediaChanged = { key, value ->
                        onSelectedChanged(section.title, key, value, section.type)
                    },
                    videoPlayerState = videoPlayerState,
                    onNavigate = { keyCode ->
                        when (keyCode) {
                            // Language is the only group that can sit left of quality, so there is
                            // no fallback. Key codes other than left and right are ignored in this
                            // handler.
                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                if (hasLanguage) {
                                    try {
                                        languageSectionRequester.requestFocus()
                                    } catch (e: IllegalStateException) {
                                        // Ignore if composable not attached
                                    }
                                }
                            }
                            // Right prefers resolution and falls back to playback speed. With
                            // neither present, focus stays where it is.
                            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                if (hasResolution) {
                                    try {
                                        resolutionSectionRequester.requestFocus()
                                    } catch (e: IllegalStateException) {
                                        // Ignore if composable not attached
                                    }
                                } else if (hasPlaybackSpeed) {
                                    try {
                                        playbackSpeedSectionRequester.requestFocus()
                                    } catch (e: IllegalStateException) {
                                        // Ignore if composable not attached
                                    }
                                }
                            }
                        }
                    },
                )
            }

            // A gap is placed between neighbouring quality columns but not after the last one. For
            // example, three sections give two gaps, at indices 0 and 1. The gap before resolution
            // comes from the check below, not from this one.
            if (index != mediaFinal.size - 1) {
                Spacer(modifier = Modifier.width(1.swdp).fillMaxHeight())
            }
        }

        // A gap is drawn before resolution only when something is drawn to its left. With language
        // alone present and no quality, the gap still appears.
        if (hasResolution && (hasLanguage || hasQuality)) {
            Spacer(modifier = Modifier.width(1.swdp).fillMaxHeight())
        }

        // Resolution columns sit in the middle of the row, so they have no rounded corners.
        resolutionFinal.forEachIndexed { index, section ->
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .background(Color(0xB32F2F2F))
                    .width(140.swdp)
                    .focusRequester(resolutionSectionRequester)
            ) {
                SettingsPanelHeader(section.title)
                Spacer(
                    modifier = Modifier.height(1.swdp).fillMaxWidth().background(Color(0xFF404040))
                )

                MediaSettingList(
                    sections = section.items,
                    onMediaChanged = { key, value ->
                        onSelectedChanged(section.title, key, value, section.type)
                    },
                    videoPlayerState = videoPlayerState,
                    onNavigate = { keyCode ->
                        when (keyCode) {
                            // Left prefers quality and falls back to language, skipping a missing
                            // quality group. For example, with language and resolution only, left
                            // lands on language.
                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                if (hasQuality) {
                                    try {
                                        qualitySectionRequester.requestFocus()
                                    } catch (e: IllegalStateException) {
                                        // Ignore if composable not attached
                                    }
                                } else if (hasLanguage) {
                                    try {
                                        languageSectionRequester.requestFocus()
                                    } catch (e: IllegalStateException) {
                                        // Ignore if composable not attached
                                    }
                                }
                            }
                            // Only playback speed can lie to the right of resolution.
                            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                if (hasPlaybackSpeed) {
                                    try {
                                        playbackSpeedSectionRequester.requestFocus()
                                    } catch (e: IllegalStateException) {
                                        // Ignore if composable not attached
                                    }
                                }
                            }
                        }
                    },
                )
            }
            // Same rule as for the quality group: gaps only between neighbouring resolution
            // columns.
            if (index != resolutionFinal.size - 1) {
                Spacer(modifier = Modifier.width(1.swdp).fillMaxHeight())
            }
        }

        // A gap is drawn before the speed group whenever any earlier group exists, including
        // language alone.
        if (hasPlaybackSpeed && (hasLanguage || hasQuality || hasResolution)) {
            Spacer(modifier = Modifier.width(1.swdp).fillMaxHeight())
        }

        // The speed group is the rightmost, so its columns get the top-end rounded corner,
        // mirroring the language group.
        playbackSpeedFinal.forEach { section ->
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .background(Color(0xB32F2F2F), RoundedCornerShape(topEnd = 8.swdp))
                    .width(140.swdp)
                    .focusRequester(playbackSpeedSectionRequester)
            ) {
                SettingsPanelHeader(section.title)
                Spacer(
                    modifier = Modifier.height(1.swdp).fillMaxWidth().background(Color(0xFF404040))
                )

                // Speed selections are always reported as PLAYBACK_SPEED.
                PlaybackSpeedSettingList(
                    sections = section.items,
                    onPlaybackSpeedChanged = { key, value ->
                        onSelectedChanged(section.title, key, value, MediaSettingsEnum.PLAYBACK_SPEED)
                    },
                    videoPlayerState = videoPlayerState,
                    // Any navigation key moves focus to the nearest section on the left
                    onNavigate = {
                        if (hasResolution) {
                            // The handler checks resolution, then quality, then language. For
                            // example, with only language and playback speed present, both earlier
                            // checks fail and focus goes to language. With no other group present
                            // the key is ignored.
                            try {
                                resolutionSectionRequester.requestFocus()
                            } catch (e: IllegalStateException) {
                                // Ignore if composable not attached
                            }
                        } else if (hasQuality) {
                            try {
                                qualitySectionRequester.requestFocus()
                            } catch (e: IllegalStateException) {
                                // Ignore if composable not attached
                            }
                        } else if (hasLanguage) {
                            try {
                                languageSectionRequester.requestFocus()
                            } catch (e: IllegalStateException) {
                                // Ignore if composable not attached
                            }
                        }
                    },
                )
            }
        }
    }
}
