/*
 * Immutable value holding an integer id, a name and a role, compared field by field.
 */
package com.galronia.gcommander.ui

internal data class WorkerOption(
    val id: Int,
    val name: String,
    val role: String,
)
