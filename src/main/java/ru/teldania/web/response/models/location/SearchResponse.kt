/*
 * Wraps an array of DobroLocation entries as a DobroResult subtype.
 */
package ru.teldania.web.response.models.location

import ru.teldania.web.response.models.DobroResult

class SearchResponse(val locations: Array<DobroLocation>) : DobroResult()
