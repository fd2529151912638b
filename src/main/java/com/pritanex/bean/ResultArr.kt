/*
 * Holds one scored result as an immutable data class: scores are Float or Int, total_score is a
 * String, and it also carries a title, an overall comment, a list of strings and nested
 * ExcellentDict entries. Being Serializable lets it be passed in serialized form, which at runtime
 * also needs each ExcellentDict to be serializable.
 */
package com.pritanex.bean

import java.io.Serializable

data class ResultArr(

	val add_time: String,
	val argument_score: Float,
	val sub_argument_score: Float,
	val composition_arr: List<String>,
	val excellent_dict: List<ExcellentDict>,
	val first_part_logic_score: Float,
	val last_part_score: Float,
	val literary_talent_score: Float,
	val ngram_score: Float,
	val point_argument_score: Int,
	val structure_score: Float,
	val student_zw_title: String,
	val subject_score: Float,
	val szr_count_score: Int,
	val total_comment: String,
	val total_score: String


) : Serializable {
	/**
	 * Replaces the generated toString; the String fields add_time, student_zw_title and
	 * total_comment are printed inside single quotes.
	 */
	override fun toString(): String {
		return "ResultArr(add_time='$add_time', argument_score=$argument_score, composition_arr=$composition_arr, " +
				"excellent_dict=$excellent_dict, first_part_logic_score=$first_part_logic_score, " +
				"last_part_score=$last_part_score, literary_talent_score=$literary_talent_score, " +
				"ngram_score=$ngram_score, point_argument_score=$point_argument_score, " +
				"structure_score=$structure_score, student_zw_title='$student_zw_title', " +
				"subject_score=$subject_score, szr_count_score=$szr_count_score, " +
				"total_comment='$total_comment', total_score=$total_score)"
	}
}
