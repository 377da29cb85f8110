package app.core

fun interface Action {
    operator fun invoke()
}
