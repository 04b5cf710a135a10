/*
 * Builds the TV search screen: a search field, a row of recent searches with a clear-all button,
 * and below them the search results, an empty-state message or the trending list. Every edit is
 * pushed to the activity-scoped SearchViewModel through fetchSearchResult. The full search() call
 * waits until a layout listener reports the soft keyboard hidden and the text has two or more
 * characters. The same two-character threshold decides whether trending shows (below it, when not
 * loading) or the empty message can appear (at or above it). Focus moves between field, suggestion
 * chips, results and trending through FocusRequesters, the view models' focus calls and the saved
 * selected index.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.search

import android.content.res.Resources
import android.view.ViewTreeObserver
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import np.com.geniussystems.android.stb.nettvprime.R
import np.com.geniussystems.android.stb.nettvprime.ui.components.CircularLoadingIndicator
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.search.ClearAllButton
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.search.SearchHistoryClearConfirmationDialog
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.search.SearchTextField
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.search.TrendingList
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.SearchViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.handleDPadKeyEvents
import theme.AccentColor
import theme.HighlightColor
import theme.PrimaryTextColor
import theme.SearchFieldColor
import theme.appTypography
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * backPressed runs for system back through BackHandler, and onItemClick is handed on to the
 * results rows and the trending list, which decide when to call it with a String.
 */
@Composable
fun SearchScreen(
    backPressed: () -> Unit,
    onItemClick: (String) -> Unit,
    detailScreenViewModel: DetailScreenViewModel,
    homeViewModel: HomeViewModel,
    cinePlusViewModel: CinePlusViewModel
) {
    val context = LocalContext.current
    // Resolves the hosting activity so the view model can be scoped to it; a context that is not a
    // ComponentActivity stops composition with IllegalStateException.
    val activity = context as? ComponentActivity
        ?: throw IllegalStateException("Context is not of type ${ComponentActivity::class.java}")
    // Shared with the activity so the search state survives navigation
    val searchViewModel = hiltViewModel<SearchViewModel>(activity)
    val searchShowcase by cinePlusViewModel.searchShowcase.collectAsState()
    // trendingHits stays empty until the showcase has loaded, and TrendingList receives it as-is.
    val trendingHits = searchShowcase.data
    // Null until a result is stored; further down a null value and a value with an empty hits list
    // are treated alike as no results.
    val searchDetails by searchViewModel.searchResult.collectAsState()
    // True while the search field holds focus; it drives only the field's width animation and its
    // accent border.
    var isFocused by remember { mutableStateOf(false) }

    val keyboardController = LocalSoftwareKeyboardController.current
    // Focus targets for the trending list and the results list; the field's Down handler requests
    // one of them, and the restore effect requests the results one.
    val trendingFocusRequester = remember { FocusRequester() }
    val searchResultFocusRequester = remember { FocusRequester() }

    // Which part of the screen last owned focus, according to HomeViewModel; CATEGORY_LIST here
    // triggers focus and scroll restoration on the result list, and the value is also handed to
    // TrendingList.
    val focusRequest by homeViewModel.getFocusedItemFlow().collectAsState()
    // One requester per suggestion chip, as kept by SearchViewModel; an empty list makes the
    // trending callback fall back to the search field.
    val focusRequesters by searchViewModel.focusRequesters.collectAsState()
    val recentSearches by searchViewModel.suggestions.collectAsState()
    // Read through a delegate so this composable recomposes on text changes, while many checks
    // below read searchViewModel.searchText.value directly; both read the same State.
    val searchedText by searchViewModel.searchText
    val view = LocalView.current
    val viewTreeObserver = view.viewTreeObserver
    var isKeyboardOpened by remember { mutableStateOf(false) }
    val searchFieldFocusRequester = remember { FocusRequester() }
    // Both indices start from the view model's saved selection, so returning to the screen resumes
    // on the same result row; activeRowIndexState is also given to ResultsRow, which shares that
    // state object with the key handler below.
    var lastActiveIndex by remember { mutableIntStateOf(searchViewModel.getSelectedIndex()) }
    val activeRowIndexState = remember { mutableIntStateOf(searchViewModel.getSelectedIndex()) }
    var activeRowIndex by activeRowIndexState
    // Animates the field weight from 0.7 to 1 over 300 ms when focus arrives, and back when it
    // leaves.
    val searchFieldWeight = animateFloatAsState(
        targetValue = if (isFocused) 1f else 0.7f,
        animationSpec = tween(durationMillis = 300),
        label = ""
    )
    val isLoading by searchViewModel.isLoading.collectAsState()

    // Keyed on Unit, so these run once each time the screen enters composition: log the page view,
    // load the trending showcase, then load the saved search history.
    LaunchedEffect(Unit) {
        cinePlusViewModel.logEvent("page_view", mapOf("page_name" to "Search"))
        cinePlusViewModel.loadSearchShowcase()
        searchViewModel.getSearchHistory()
    }

    // Tracks whether the soft keyboard is visible
    DisposableEffect(viewTreeObserver) {
        // Runs after every global layout pass; if root insets are not available yet the keyboard
        // is assumed open, which holds back the search effect below until real insets arrive.
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val insets = ViewCompat.getRootWindowInsets(view)
            isKeyboardOpened = insets?.isVisible(WindowInsetsCompat.Type.ime()) ?: true
        }
        // Registered on the observer captured when the effect starts and removed from that same
        // instance on dispose, so a new observer key re-registers the listener.
        viewTreeObserver.addOnGlobalLayoutListener(listener)
        onDispose {
            viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }

    // Enabled for as long as the screen is composed and simply forwards to backPressed.
    BackHandler { backPressed() }

    // Runs the search once the keyboard is closed
    LaunchedEffect(isLoading, searchDetails, searchedText, isKeyboardOpened) {
        // The effect reruns whenever loading, results, text or keyboard visibility change; the
        // analytics event fires only for a settled state: loading done, a result object present,
        // at least two characters, keyboard closed.
        if (!isLoading && searchDetails != null && searchedText.length >= 2 && !isKeyboardOpened) {
            cinePlusViewModel.logEvent("search", mapOf("search_term" to searchedText))
        }
        // Independent of the logging check: typing "ab" and closing the keyboard calls
        // search("ab"), while "a" or an open keyboard calls nothing; any later change to one of
        // the four keys reruns this block with the current text.
        if (!isKeyboardOpened && searchViewModel.searchText.value.length > 0 &&
            searchViewModel.searchText.value.length >= 2
        ) {
            searchViewModel.search(searchViewModel.searchText.value)
        }
    }

    // Density comes from system resources and sizes from the current configuration, giving pixel
    // values for the gradient: a 960x540 dp screen at density 2 puts the centre at (1440, 0) with
    // radius 1080 * 1.2 - 190 = 1106 px.
    val density = Resources.getSystem().displayMetrics.density
    val screenWidthPx = LocalConfiguration.current.screenWidthDp * density
    val screenHeightPx = density * LocalConfiguration.current.screenHeightDp
    // Shared by ClearAllButton and the confirmation dialog; remembered here so it survives
    // recomposition.
    val showClearAllDialog = remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    colors = listOf(Color.Black, Color.Black),
                    center = Offset(screenWidthPx * 0.75f, 0f),
                    radius = screenHeightPx * 1.2f - 190f
                )
            )
    ) {
        // Stacks top to bottom: search field, recent-search row, results, empty message, trending
        // list, then the dialog host.
        Column(modifier = Modifier.padding(top = shs(40))) {
            // The field row and the loading spinner share this Box so the spinner can sit over the
            // field's end edge.
            Box(modifier = Modifier.padding(end = shs(28))) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Spacer(modifier = Modifier.width(shs(24)))
                    SearchTextField(
                        value = searchViewModel.searchText.value,
                        onValueChange = { newValue ->
                            searchViewModel.searchText.value = if (searchViewModel.searchText.value != newValue) {
                                // Either branch stores the incoming string itself; the
                                // TextFieldValue only places a cursor at the end, and only its
                                // text is kept. fetchSearchResult then runs on every edit, unlike
                                // search(), which waits for the keyboard to close.
                                TextFieldValue(newValue, TextRange(newValue.length)).text
                            } else {
                                newValue
                            }
                            searchViewModel.fetchSearchResult(newValue)
                        },
                        modifier = Modifier
                            .focusRequester(searchFieldFocusRequester)
                            .onFocusChanged { focusState ->
                                isFocused = focusState.isFocused
                                // Entering the field clears the result selection to -1 and turns
                                // off scroll-to-first; leaving it selects index 0. A selection of
                                // -1 also keeps the result-list restore effect from firing.
                                if (focusState.isFocused) {
                                    searchViewModel.shouldScrollToFirst.value = false
                                    searchViewModel.setSelectedIndex(-1)
                                } else {
                                    searchViewModel.setSelectedIndex(0)
                                }
                            }
                            .weight(searchFieldWeight.value)
                            .clip(CircleShape)
                            .height(shs(48))
                            .border(
                                width = if (isFocused) sws(2) else sws(0),
                                color = if (isFocused) AccentColor else Color.Transparent,
                                shape = CircleShape
                            )
                            .handleDPadKeyEvents(
                                onUp = {},
                                onDown = {},
                                onLeft = { cinePlusViewModel.requestFocus() }
                            )
                            .handleDPadKeyEvents(
                                onLeft = { cinePlusViewModel.requestFocus() },
                                onRight = {},
                                onDown = {
                                    if (!isLoading && searchViewModel.searchText.value.length < 2) {
                                        // Down goes to trending only under the same condition that
                                        // composes TrendingList, then to the results if there are
                                        // hits; with short text and hits both present, both
                                        // requests are made and the results request comes last.
                                        trendingFocusRequester.requestFocus()
                                    }
                                    if (searchDetails?.hits?.isNotEmpty() == true) {
                                        searchResultFocusRequester.requestFocus()
                                    }
                                },
                                onEnter = {
                                    searchFieldFocusRequester.requestFocus()
                                    keyboardController?.show()
                                }
                            ),
                        textStyle = appTypography().bodyLarge.copy(
                            color = PrimaryTextColor,
                            fontWeight = FontWeight.Medium
                        ),
                        placeholder = {
                            Text(
                                text = "Search for Movies, Channels, People and more",
                                color = Color.White,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .alpha(0.7f),
                                fontSize = 16.sp,
                            )
                        },
                        prefix = {
                            Icon(Icons.Filled.Search, contentDescription = null)
                        },
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = PrimaryTextColor.copy(alpha = 0.4f),
                            focusedContainerColor = SearchFieldColor,
                            unfocusedContainerColor = SearchFieldColor,
                            cursorColor = AccentColor.copy(alpha = 0.7f),
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                        ),
                        contentPadding = PaddingValues(start = sws(24)),
                        highlightColor = HighlightColor
                    )
                }
                // Shown at the field's end while SearchViewModel reports loading; the same flag
                // also hides the trending list and the empty message.
                if (isLoading) {
                    Box(
                        modifier = Modifier
                            .padding(end = sws(8))
                            .align(Alignment.CenterEnd)
                    ) {
                        CircularLoadingIndicator(Modifier.size(shs(32)))
                    }
                }
            }
            Spacer(modifier = Modifier.height(shs(20)))
            // The suggestion row is composed only when history exists, so it takes no space when
            // there is none.
            if (recentSearches.isNotEmpty()) {
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(start = sws(24), end = sws(12)),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    item {
                        // rememberUpdatedState hands SuggestionsItem State holders whose values
                        // follow the latest suggestions and requesters on each recomposition.
                        with(SuggestionsItem(rememberUpdatedState(recentSearches), rememberUpdatedState(focusRequesters), searchViewModel, cinePlusViewModel)) { SuggestionsContent() }
                    }
                    item {
                        // ClearAllButton gets the same showClearAllDialog state that the
                        // confirmation dialog at the bottom reads.
                        with(ClearAllButton(cinePlusViewModel, showClearAllDialog)) { ClearAllContent() }
                    }
                }
            }
            Box(modifier = Modifier.align(Alignment.CenterHorizontally)) {
                // Composed whenever hits exist, independent of text length and of the loading
                // flag.
                if (searchDetails?.hits?.isNotEmpty() == true) {
                    val listState = rememberLazyListState()
                    val coroutineScope = rememberCoroutineScope()
                    // Restores focus and scroll position when coming back to the result list
                    LaunchedEffect(Unit) {
                        // Runs once when the results list enters composition. After one yield it
                        // restores position only if HomeViewModel reports CATEGORY_LIST and a row
                        // was saved (index 0 or more): for example, saved index 4 with scrollIndex
                        // 2 makes row 4 active, focuses the results and scrolls to item 2.
                        yield()
                        if (focusRequest == FocusableItem.CATEGORY_LIST && searchViewModel.getSelectedIndex() >= 0) {
                            activeRowIndex = searchViewModel.getSelectedIndex()
                            lastActiveIndex = activeRowIndex
                            searchResultFocusRequester.requestFocus()
                            listState.animateScrollToItem(searchViewModel.scrollIndex.intValue)
                        }
                    }
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .onKeyEvent { keyEvent ->
                                if (keyEvent.type == KeyEventType.KeyDown) {
                                    // Down before the last hit is consumed without changing
                                    // activeRowIndex here, so the column does not move focus on
                                    // its own; on the last row Down falls through the checks below
                                    // and ends as false.
                                    if (keyEvent.key == Key.DirectionDown &&
                                        activeRowIndex < searchDetails!!.hits!!.size - 1
                                    ) {
                                        return@onKeyEvent true
                                    }
                                    // Up above row 0 steps back one row and scrolls there: from
                                    // row 3 the active row becomes 2 and the list animates to item
                                    // 2; on row 0 Up is not consumed.
                                    if (keyEvent.key == Key.DirectionUp && activeRowIndex > 0) {
                                        activeRowIndex -= 1
                                        lastActiveIndex = activeRowIndex
                                        coroutineScope.launch {
                                            listState.animateScrollToItem(activeRowIndex)
                                        }
                                        true
                                    } else if (keyEvent.key == Key.DirectionLeft || keyEvent.key == Key.Back) {
                                        // Left and Back both leave the list through
                                        // cinePlusViewModel.requestFocus() and are consumed.
                                        cinePlusViewModel.requestFocus()
                                        true
                                    } else {
                                        false
                                    }
                                } else {
                                    // Key-up and other event types are not consumed here.
                                    false
                                }
                            },
                        state = listState,
                        contentPadding = PaddingValues(top = shs(28), bottom = shs(200))
                    ) {
                        item {
                            // The whole result set is a single LazyColumn item; ResultsRow
                            // receives the shared activeRowIndexState and the latest searchDetails
                            // through rememberUpdatedState.
                            with(ResultsRow(
                                searchViewModel,
                                searchResultFocusRequester,
                                detailScreenViewModel,
                                cinePlusViewModel,
                                homeViewModel,
                                onItemClick,
                                rememberUpdatedState(searchDetails),
                                activeRowIndexState
                            )) { ResultsContent() }
                        }
                    }
                }
            }
            val searchDebugInfo = "searchDetail $searchDetails searchDetailshits: ${searchDetails?.hits?.size}" +
                " | isLoading: $isLoading | searchTextState: ${searchViewModel.searchText.value}"
            // The empty-state message needs two or more characters, the same threshold at which
            // search starts.
            if ((searchDetails == null || searchDetails?.hits?.isEmpty() == true) &&
                searchViewModel.searchText.value.length >= 2 && !isLoading
            ) {
                // A null result counts as empty, so this shows whenever two or more characters are
                // typed, nothing is loading and no hits are held.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.height(shs(35)))
                    Image(
                        painter = painterResource(R.drawable.ic_no_content),
                        contentDescription = "No content found",
                        modifier = Modifier
                            .height(shs(48))
                            .width(sws(48))
                    )
                    Spacer(modifier = Modifier.height(shs(20)))
                    Text(
                        text = "It seems we couldn't find what you\u2019re searching for.\n Try refining your search.",
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.LightGray.copy(alpha = 0.8f),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                }
            }
            // The complement of the empty-state text threshold: with fewer than two characters and
            // no loading, trending is shown instead.
            if (!isLoading && searchViewModel.searchText.value.length < 2) {
                TrendingList(
                    trendingHits,
                    searchViewModel,
                    focusRequest,
                    trendingFocusRequester,
                    {
                        // The callback passed to TrendingList picks the first suggestion chip when
                        // history chips exist, otherwise the search field.
                        if (focusRequesters.isNotEmpty()) {
                            focusRequesters[0].requestFocus()
                        } else {
                            searchFieldFocusRequester.requestFocus()
                        }
                    },
                    cinePlusViewModel,
                    detailScreenViewModel,
                    homeViewModel,
                    onItemClick
                )
            }
            // Reads the shared showClearAllDialog state and receives the search field requester.
            SearchHistoryClearConfirmationDialog(showClearAllDialog, searchFieldFocusRequester)
        }
    }
}
