package lib.common.data.settings

object AppSettings {

    /** Debug logging; the splash screen turns it off. */
    var debugMode: Boolean = true
}
