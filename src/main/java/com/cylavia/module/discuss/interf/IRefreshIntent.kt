/*
 * Callback contract whose implementers react when notified to refresh.
 */
package com.cylavia.module.discuss.interf

interface IRefreshIntent
{
    fun onIntentChange()
}
