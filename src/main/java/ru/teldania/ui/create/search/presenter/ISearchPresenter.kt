/*
 * Presenter contract for the address search screen: it starts address or house lookups with a
 * token, receives location lists through ResponseResultListener, and is bound to a view between
 * onCreate and onDestroy.
 */
package ru.teldania.ui.create.search.presenter

import ru.teldania.ui.create.search.view.ISearchView
import ru.teldania.web.response.models.location.DobroLocation

interface ISearchPresenter {
    interface ResponseResultListener {
        fun onReceivedResult(list: List<DobroLocation>)
    }

    fun requestAddress(token: String, address: String)
    fun requestHouse(token: String, id: String)

    fun onCreate(view: ISearchView)
    fun onDestroy()
}
