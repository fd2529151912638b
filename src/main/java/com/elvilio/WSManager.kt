package com.elvilio

/**
 * Flag mask kept as a private constant of this file.
 */
private const val MODIFIERS_IGNORE = 1032
