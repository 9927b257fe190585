package io.flutter.embedding.engine;

/**
 * Stand-in for the Flutter engine's FlutterJNI, its Java face of one native engine: here only the object that
 * the engine's init hooks name.
 */
public class FlutterJNI
{
}
