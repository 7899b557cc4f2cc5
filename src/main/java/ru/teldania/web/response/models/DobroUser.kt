/*
 * Holds a DobroUser's id, phone, coordinates and integer timestamps.
 */
package ru.teldania.web.response.models

class DobroUser (
    val id: Int,
    val phone: String,
    val latitude: Double,
    val longitude: Double,
    val created_at: Int,
    val updated_at: Int
)
