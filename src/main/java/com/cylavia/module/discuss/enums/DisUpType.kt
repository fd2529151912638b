/*
 * Holds five mutable integer values, 0 to 4, each under its own name.
 */
package com.cylavia.module.discuss.enums

object DisUpType {
    var ALL = 0

    var ZAN = 1

    var PLNUMS = 2

    var SHARENUMS = 3

    var DETAILZAN = 4

}
