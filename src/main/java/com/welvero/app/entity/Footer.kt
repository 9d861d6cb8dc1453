/*
 * Declares Footer as another memberless Item subtype, distinguished from its siblings only by its
 * type.
 */
package com.welvero.app.entity

class Footer : Item()
