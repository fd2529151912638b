package com.elvilio.selecttextview

/** Event posted on SelectTextEventBus to the text-selection pop-ups, e.g. "dismissAllPop". */
class SelectTextEvent(val type: String)
