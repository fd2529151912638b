package com.pritanex.ui.test_report

/**
 * EventBus event asking the home screen to open the correction detail of a report's question.
 */
class GoAppEvent(val reportId: String, val id: String)
