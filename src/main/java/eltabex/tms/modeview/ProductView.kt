/*
 * Extends BaseView with a ProductListResult callback and three no-data callbacks for editing,
 * adding and deleting products.
 */
package eltabex.tms.modeview

import eltabex.tms.result.ProductListResult

interface ProductView : BaseView {
    fun myProduct(result: ProductListResult)
    fun editProduct()
    fun addProduct()
    fun delProduct()
}
