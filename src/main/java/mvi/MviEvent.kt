package mvi

/** What a screen tells its MviViewModel. */
interface MviEvent
