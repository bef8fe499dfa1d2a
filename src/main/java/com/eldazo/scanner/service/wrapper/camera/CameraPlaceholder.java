/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.eldazo.scanner.service.wrapper.camera;

class CameraPlaceholder {
}
