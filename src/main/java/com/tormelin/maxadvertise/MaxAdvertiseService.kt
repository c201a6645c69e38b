package com.tormelin.maxadvertise

/**
 * A plug-in of the MAX provider, found with ServiceLoader.
 */
interface MaxAdvertiseService
