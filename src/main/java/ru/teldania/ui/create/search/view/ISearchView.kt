/*
 * View side of the search screen, which shows a list of found locations.
 */
package ru.teldania.ui.create.search.view

import ru.teldania.web.response.models.location.DobroLocation

interface ISearchView {
    fun showResult(list: List<DobroLocation>)
}
