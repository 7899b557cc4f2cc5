/*
 * Presenter for address search that sends lookups to NewNetworkManager and listens for their
 * results itself. It holds the view only between onCreate and onDestroy, and it forwards each
 * received location list to that view.
 */
package ru.teldania.ui.create.search.presenter

import ru.teldania.ui.create.search.view.ISearchView
import ru.teldania.web.kot.NewNetworkManager
import ru.teldania.web.response.models.location.DobroLocation

class SearchPresenter: ISearchPresenter, ISearchPresenter.ResponseResultListener {
    //region Override
    override fun onReceivedResult(list: List<DobroLocation>) {
        // The safe call drops any result that arrives after onDestroy has cleared the view.
        view?.showResult(list)
    }

    override fun onCreate(view: ISearchView) {
        this.view = view
    }

    override fun onDestroy() {
        this.view = null
    }

    override fun requestAddress(token: String, address: String) {
        // This presenter is handed to the network layer as the ResponseResultListener for the
        // reply.
        NewNetworkManager.requestAddress(token, address, this)
    }

    @Deprecated("")
    override fun requestHouse(token: String, id: String) {
        NewNetworkManager.requestHouse(token, id, this)
    }
    //endregion


    //region Definition
    var view: ISearchView? = null
    //endregion


}
