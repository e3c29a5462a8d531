package com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views

import com.telvavik.dorletro.presentation.ui.common.PermissionFeature

object PermissionTransformer : (PermissionFeature.State) -> LocationButtonModel {
    override fun invoke(state: PermissionFeature.State): LocationButtonModel {
        // The GPS button shows only when access is granted and has also been requested.
        return LocationButtonModel(
            visible = state.access && state.requested
        )
    }
}
