package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.player
