package com.velvofen.app.ui

// Default content type for lazy list items: none.
object DefaultContentTypeLambda : (Any?) -> Any? {
    /**
     * Null is a valid content type, so all such items are reusable for one another.
     */
    override fun invoke(value: Any?): Any? = null
}
