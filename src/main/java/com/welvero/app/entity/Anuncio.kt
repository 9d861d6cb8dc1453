/*
 * Declares Anuncio as a concrete Item subtype with no members of its own.
 */
package com.welvero.app.entity

class Anuncio : Item()
