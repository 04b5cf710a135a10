package base

import androidx.appcompat.app.AppCompatActivity

/**
 * The plain AppCompat base of the screens that set their own content view in onCreate.
 */
open class BaseCompatActivity : AppCompatActivity()
