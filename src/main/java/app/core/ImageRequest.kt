/*
 * ImageRequest is another name for FetchRequest; both denote the same class.
 */
package app.core

typealias ImageRequest = FetchRequest
