package model

import androidx.annotation.DrawableRes

/** An entry of a navigation drawer: the route it opens, its label and its icon. */
data class NavItem(val route: String, val title: String, @DrawableRes val icon: Int)
