/*
 * Requests one page of branches near a given position. The coordinates and paging go into a
 * RequestBaseBean, and the bean is signed. The getBranchList call is then handed to
 * BaseViewModel.request together with the caller's success and failure callbacks.
 */
package com.welraria.bjfy.customer.ui.branch

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.Branch
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class BranchViewModel : BaseViewModel() {

    fun fetchBranches(
        page: Int,
        lon: String,
        lat: String,
        success: (ArrayList<Branch>) -> Unit,
        failed: (ApiException) -> Unit
    ) {
        val base = RequestBaseBean()
        base.data["myLongitude"] = lon
        base.data["myLatitude"] = lat
        base.data["pageNum"] = page
        // The page size is fixed at 20, and the caller's page number is passed through unchanged.
        base.data["pageSize"] = 20
        base.sign = SignUtils.sign(base)
        request(
            { ApiService.getInstance().getBranchList(base) }, success, failed, { }, false
        )
    }

}
