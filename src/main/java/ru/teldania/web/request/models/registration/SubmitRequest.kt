/*
 * Carries a login and password pair as immutable request values.
 */
package ru.teldania.web.request.models.registration

class SubmitRequest(val login: String, val password: String)
