package mvi

/** A state of a screen kept by its MviViewModel. */
interface MviState
