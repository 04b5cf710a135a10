/*
 * Shows installed launchable apps and dynamic menu entries as cards in a four-column Leanback
 * grid. Each time the categories view model emits menu items, and each time a package is added or
 * removed, createAppList rebuilds the list. It loads the launcher apps and puts the priority
 * packages first. It records each package's index, reads the saved desired positions from
 * preferences, and passes everything to createRows. createRows builds the cards on a background
 * dispatcher and replaces the adapter's contents, with menu cards placed ahead of app cards. All
 * coroutines run on a job that is created in onCreate and cancelled in onDestroy.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import listener.CardContextMenuListener
import adapter.CardAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.com.androidtv.cardPresenter.CardPresenter
import np.com.androidtv.ui.launcher.LauncherXAppCardViewPresenter
import np.com.androidtv.ui.update.EventHandler
import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.parseapi.viewmodel.CategoriesViewModel
import np.com.geniussystems.library.client_sdk_android.model.DynamicMenuItems
import kotlinx.coroutines.CoroutineScope

 class AppDrawerFragment() : VerticalGridSupportFragment(), CoroutineScope, CardContextMenuListener {

     /**
      * The job is set in onCreate, so coroutineContext can only be read after that. Cancelling it
      * in onDestroy cancels every coroutine launched from this fragment.
      */
     private lateinit var job: Job
     override val coroutineContext: CoroutineContext
         get() = Dispatchers.Main + job

     /**
      * Holds the exact list given to the adapter, so an index found here is also the adapter
      * position. It is unset until createRows first runs.
      */
     private lateinit var allAppsInGrid :ArrayList<Card>

     private var favouriteAppsViewModel: FavouriteAppsViewModel? = null

     private var categoriesViewModel: CategoriesViewModel? = null
     private var channelCustomizationViewModel : ChannelCustomizationViewModel? = null

     /**
      * The order of this list is the order of these apps at the top of the grid; packages that are
      * not installed are skipped.
      */
     private val priorityPackages = arrayListOf(
         "com.android.vending",
         "com.google.android.videos",
         "com.google.android.youtube.tv",
         "com.google.android.youtube.tvmusic",
         "com.google.android.play.games",
         "com.google.android.music",
         "com.google.android.youtube",
         "com.google.android.apps.youtube.music",
         "com.netflix.ninja",

     )

     /**
      * Mutates and returns the allAppsCards list passed in. If list is null, every menu card
      * becomes a favourite. Otherwise a card is a favourite only if its slug matches an id in
      * list, ignoring case. For example, slug "movies" matches an entry "MOVIES", while an empty
      * list makes every menu card APP_LISTING.
      */
     private fun createMenuCards(menuItems: List<DynamicMenuItems>, allAppsCards: ArrayList<Card>, list : List<DesiredChannelPositionData>?): ArrayList<Card> {
         // Create cards from menuItems
         val menuCards = ArrayList<Card>()
         menuItems.forEachIndexed { index, dynamicMenuItem ->

             val card = Card()
             card.id = index.toString()
             card.title = dynamicMenuItem.name
             card.imageUrl = dynamicMenuItem.icon ?: ""
             card.slug = dynamicMenuItem.slug
             card.extra = "dynamic-menu-card"
             card.extraText = dynamicMenuItem.slug
             card.type = if (list == null) Card.Type.APP_FAVORITE_LISTING else {
                 val dynamicExists=  list?.any { desiredChannelPosition ->
                         desiredChannelPosition.id.equals(dynamicMenuItem.slug, ignoreCase = true)
                     } ?: false
                 if(dynamicExists) Card.Type.APP_FAVORITE_LISTING else Card.Type.APP_LISTING
             }

            menuCards.add(card)

         }
         // Inserting at index 0 keeps the menu order and puts all menu cards before the app cards.
         allAppsCards.addAll(0,menuCards)
         return allAppsCards
     }


     /**
      * Runs from createRows on Dispatchers.Default. The menu cards come from the menuItems field
      * as it stands when the call reaches its last line.
      */
     private fun createAppCards(apps: List<LaunchItem?>,list : List<DesiredChannelPositionData>?): ArrayList<Card> {

         val app = ArrayList<Card>()
         // Falls back to 0 when there is no view or no app_grid, and every card gets this same
         // width.
         val rowWidth = view?.findViewById<View>(R.id.app_grid)?.width ?: 0

         apps.forEachIndexed { index, launchItem ->

             val item = launchItem?.launchIntent?.component?.packageName
             // For a null package name, Kotlin's nullable equals returns false and the third
             // condition yields true. So a null entry is kept, with an empty title.
             if (!item.equals("np.com.androidtv.custom.nettv", ignoreCase = true)
                 && !item.equals("np.com.geniussystems.stats", ignoreCase = true)
                 && if (launchItem == null || item == null) true else !item.contains("np.com.geniussystems.android.atv.launcher", ignoreCase = true)) {



                 app.add(
                     Card().apply {
                         // The id is the position in the sorted list, not in the filtered list, so
                         // excluded apps leave gaps in the ids.
                         id = index.toString()
                         title = launchItem?.label?.toString() ?: ""
                         extraText = item
                         banner = launchItem?.banner
                         description = "Description"
                         // With no saved positions, app cards default to APP_LISTING while menu
                         // cards default to APP_FAVORITE_LISTING.
                         type = if (list == null) Card.Type.APP_LISTING else {
                             // Apps that are in the desired positions are favourites
                             val exists=  list?.any { desiredChannelPosition ->
                                 desiredChannelPosition.id.equals(item, ignoreCase = true)
                             } ?: false
                             if(exists) Card.Type.APP_FAVORITE_LISTING else Card.Type.APP_LISTING
                         }

                         width = rowWidth
                     }
                 )
             }
         }
         return createMenuCards(menuItems, app,list)
     }


     /**
      * Runs on the main dispatcher; buildAppList is called there too. If items is null, the grid
      * is left as it was.
      */
     private fun createAppList() {
         launch {
             val lunchItemManager = LaunchItemManager()
             lunchItemManager.buildAppList(requireContext())

             val launcherAppsList = lunchItemManager.items ?: return@launch
             // For example, with YouTube TV, Netflix, "Zoo" and "Alpha" installed, the result is
             // YouTube TV, Netflix, Alpha, Zoo. Priority entries follow priorityPackages; the rest
             // sort by label text, and a null label sorts as the string "null".
             val sortedAppsList = withContext(Dispatchers.Default) {
                 val priorityAppsList = ArrayList<LaunchItem?>()

                 // Priority apps first, in the order of priorityPackages
                 for (pkg in priorityPackages) {
                     launcherAppsList.find { app ->
                         app?.launchIntent?.component?.packageName.equals(pkg, ignoreCase = true)
                     }?.let { priorityAppsList.add(it) }
                 }

                 // Remaining apps, sorted by label
                 val nonPriorityApps = launcherAppsList
                     .filterNot { priorityAppsList.contains(it) }
                     .sortedBy { it?.label.toString() }

                 (priorityAppsList + nonPriorityApps)
             }

             // Maps each package to its index in the sorted list; the map is not cleared first.
             sortedAppsList.forEachIndexed { index, item->
                 val packageName = item?.launchIntent?.component?.packageName
                 if (packageName != null) {
                     packagePositions[packageName] = index
                 }
             }

             // Must come before createRows, which calls startEntranceTransition once the cards are
             // in the adapter.
             prepareEntranceTransition()

             // Check saved preferences for desired positions
             val desiredPositionsJson = PreferenceHelper.getString(
                 requireContext(),
                 "smart_tv_launcher_app_list",
                 ""
             )

             // A missing or empty preference passes null, so the default card types apply. A null
             // Gson result also reaches createRows as null through the safe call.
             if (!desiredPositionsJson.isNullOrEmpty()) {
                 // Parse the desired positions JSON
                 val desiredPositions =
                     Gson().fromJson(desiredPositionsJson, DesiredPositions::class.java)
                 createRows(sortedAppsList, desiredPositions?.listOfData)
             } else {
                 createRows(sortedAppsList, null)
             }
         }
     }

     /**
      * Do cards creation in a dedicated coroutine dispatcher
      */
     private suspend fun createRows(apps: List<LaunchItem?>, desiredPositionsJson: List<DesiredChannelPositionData>?) {

         // The adapter is cleared right before the new cards are added, with no suspension in
         // between, so the grid keeps its old cards until then.
         val cardList = withContext(Dispatchers.Default) { createAppCards(apps, desiredPositionsJson) }

         // Set before the adapter update so that addToFavourites sees the same order the grid
         // shows.
         allAppsInGrid = cardList

         // lazyAdapter is null if there was no activity when it was first read, and then the grid
         // is never filled.
         lazyAdapter?.clear()
         lazyAdapter?.addAll(0,cardList)
         startEntranceTransition()
     }

     /**
      * Computed once, on the first read in onCreate, and that result is kept for the fragment's
      * lifetime.
      */
     private val lazyAdapter: CardAdapter? by lazy { createAdapter() }

     private fun createAdapter(): CardAdapter? {
         val cardPresenter = activity?.let { CardPresenter(it, this) }
         return if (cardPresenter != null) {
             CardAdapter(cardPresenter)
         } else {
             null
         }

     }


     private var packagePositions = HashMap<String, Int>()

     private val eventHandler = EventHandler()



     private var menuItems : MutableList<DynamicMenuItems> = mutableListOf()

     /**
      * A null emission is ignored. A copy is stored, so later changes to the emitted list do not
      * alter menuItems.
      */
     private fun updateMenuItems(items: MutableList<DynamicMenuItems>?) {
         if (items != null) {
             menuItems = items.toMutableList()
             createAppList()
         }
     }



     private val packageChangeReceiver = PackageChangeNotificationReceiver()
     /**
      * The "package" data scheme is needed because package broadcasts carry a package: URI;
      * without it the filter would not match them.
      */
     private val packageFilter = IntentFilter().apply {
         addAction(Intent.ACTION_PACKAGE_ADDED)
         addAction(Intent.ACTION_PACKAGE_REMOVED)
         addAction(Intent.ACTION_PACKAGE_INSTALL)
         addDataScheme("package")
     }


     private fun onCardClicked(
         itemViewHolder: Presenter.ViewHolder,
         item: Any?,
         rowViewHolder: RowPresenter.ViewHolder?,
         row: Row?
     ) {


         // Items that are not Card are ignored.
         if (item is Card) {
             launch {
                 context?.let {
                     eventHandler.handleCardAction(
                         item,
                         it
                     )
                 }
             }
         }
     }




     /**
      * Matches on extraText, which holds a package name or a menu slug, and uses only the first
      * match. The card's type is changed in place, then the same index is replaced and notified so
      * the presenter rebinds it. If nothing matches, the grid is unchanged.
      */
     private fun addToFavourites(card: Card) {
         // Find the index of the Card with the same extraText in allAppsInGrid
         val updatedCard = allAppsInGrid.find { it.extraText == card.extraText }
         val index = allAppsInGrid.indexOf(updatedCard)

         // If the card is found in allAppsInGrid, replace it directly in the adapter
         if (index != -1 && updatedCard != null) {
             updatedCard.type = Card.Type.APP_FAVORITE_LISTING

             // Update only the item at the found index in the adapter
             lazyAdapter?.replace(index, updatedCard)
             lazyAdapter?.notifyArrayItemRangeChanged(index, 1)
         }
     }


     /**
      * ADD_FAV updates both the view model and the visible card at once. REMOVE_FAV only removes
      * the app from the repository and leaves the card's type in the grid as it is.
      */
     override fun onContextMenuClick(
         selectedCard: Card?,
         event: LauncherXAppCardViewPresenter.ContextualEvent
     ) {
         selectedCard?.let {
             when (event) {
                 LauncherXAppCardViewPresenter.ContextualEvent.OPEN -> {
                     launch {
                         eventHandler.handleCardEvent(requireContext(), it)
                     }
                 }
                 LauncherXAppCardViewPresenter.ContextualEvent.ADD_FAV -> {
                     // A null extraText is passed as an empty string.
                     favouriteAppsViewModel?.selectPackage(it.extraText ?: "")
                     addToFavourites(it)

                 }
                 LauncherXAppCardViewPresenter.ContextualEvent.REMOVE_FAV -> {
                     launch {
                         UserFavoriteAppRepository(requireContext()).remove(
                             appName = it.extraText!!
                         )
                     }
                 }
             }
         }
     }


     override fun onCreate(savedInstanceState: Bundle?) {
         super.onCreate(savedInstanceState)
         job = Job()
         val verticalGridPresenter = VerticalGridPresenter(4, false)
         // Sets the grid to four columns; shadows are switched off.
         verticalGridPresenter.numberOfColumns = 4
         verticalGridPresenter.shadowEnabled = false


         gridPresenter = verticalGridPresenter
         // Reading lazyAdapter here creates it while the grid is still empty; the cards arrive
         // later through createRows.
         adapter = lazyAdapter


     }

     override fun onDestroy() {
         super.onDestroy()
         // Cancels every coroutine still running, including a rebuild in progress.
         job.cancel()
     }

     override fun onDestroyView() {
         super.onDestroyView()
         // Pairs with the registration in onViewCreated, so each created view registers exactly
         // once.
         activity?.unregisterReceiver(packageChangeReceiver)
     }

     override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
         super.onViewCreated(view, savedInstanceState)

         favouriteAppsViewModel = ViewModelProvider(
             this,
             ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
         )[FavouriteAppsViewModel::class.java]

         channelCustomizationViewModel = ViewModelProvider(
             this,
             ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
         )[ChannelCustomizationViewModel::class.java]

        categoriesViewModel = ViewModelProvider(
             this,
             ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
         )[CategoriesViewModel::class.java]

         // The observer is bound to the fragment view's lifecycle.
         categoriesViewModel?.categories?.observe(viewLifecycleOwner) {
             menuItems -> updateMenuItems(menuItems)
         }

         setOnItemViewClickedListener { itemViewHolder, item, rowViewHolder, row ->
             onCardClicked(
                 itemViewHolder,
                 item,
                 rowViewHolder,
                 row
             )
         }

         // Registered after the click listener; any package change from here on rebuilds the grid.
         activity?.registerReceiver(packageChangeReceiver, packageFilter)
     }

     /**
      * An inner class, so it can call createAppList. ACTION_PACKAGE_INSTALL passes the filter but
      * has no branch here, so it is ignored.
      */
     inner class PackageChangeNotificationReceiver : BroadcastReceiver() {
         override fun onReceive(context: Context?, intent: Intent?) {
             when (intent?.action) {
                 Intent.ACTION_PACKAGE_ADDED -> createAppList()
                 Intent.ACTION_PACKAGE_REMOVED -> createAppList()
             }
         }
     }

     companion object





}
