package lib.common.model.event

/** Names the screen that an ad event belongs to. */
class ActivityKey(val key: String)
