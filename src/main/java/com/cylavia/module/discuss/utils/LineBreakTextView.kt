/*
 * Declares only a private tag string, visible within this file alone.
 */
package com.cylavia.module.discuss.utils

private const val TAG = "LineBreakTextView"
