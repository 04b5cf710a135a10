package uikit

/** The kit's entry point: its icons hang on [UiKitScope], reached through [defaultIcons]. */
object UiKit {
    /** The receiver of the kit's icon properties (checkIcon, doneIcon, playArrowIcon, …). */
    class UiKitScope

    val defaultIcons = UiKitScope()
}
