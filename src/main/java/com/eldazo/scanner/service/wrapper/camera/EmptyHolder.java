/*
 * Declares a package-private class with no fields or methods.
 */
package com.eldazo.scanner.service.wrapper.camera;

class EmptyHolder {}
