package event

/** Something the home screen's parts announce to each other through LiveDataHolder (e.g. new weather data). */
interface AppEvent
