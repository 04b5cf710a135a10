package theme

// Lower-case names that some screens read for the same roles.
val background = CardBackground
val focusBorderColor = FocusBorderColor
val titleTextColor = TextPrimary
val valueTextColor = TextPrimary
val primaryTextColor = TextPrimary
val secondaryTextColor = TextSecondary
val sectionTitleColor = TextPrimary
val textColor = TextPrimary
val SubtitleTextColor = TextSecondary
val ButtonFocusedColor = FocusedButtonColor
val ButtonFocusedTextColor = FocusedButtonTextColor
