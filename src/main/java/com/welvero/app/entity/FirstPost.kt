/*
 * Declares FirstPost as a memberless Item subtype that can be instantiated, unlike abstract Item.
 */
package com.welvero.app.entity

class FirstPost : Item()
