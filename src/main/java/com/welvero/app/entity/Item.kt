/*
 * Defines an abstract base type with no members, so only subclasses such as Footer can be
 * instantiated.
 */
package com.welvero.app.entity

abstract class Item
