/*
 * Holds only a TestReportAiRobotDelegate reference and defines no methods.
 */
package com.pritanex.ui.test_report

class TestReportAiRobotPresenter (private val delegate: TestReportAiRobotDelegate){
}
