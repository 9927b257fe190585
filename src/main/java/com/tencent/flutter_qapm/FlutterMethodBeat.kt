/*
 * Tracks launch timings for each Flutter engine, keyed by its FlutterJNI instance, and hands them
 * to Dart. The on* entry points delegate to record* methods. recordInitBegin must come first,
 * because it creates the record and queues the engine; the init-end and engine-start calls only
 * update an existing record. collectLaunchData takes the oldest queued engine, copies its timings
 * into "basic", and adds the shared begin and end launch maps from FlutterQAPM.
 */
package com.tencent.flutter_qapm

import io.flutter.embedding.engine.FlutterJNI
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.JvmStatic

class FlutterMethodBeat {
    companion object
    {
        private val records: MutableMap<Any, MethodRecord> = HashMap()
        // Numbers engines from 1 in the order recordInitBegin is called, so the second engine gets
        // engineCount 2 and engineName "default2".
        private var callCount = 0L

        private val pendingObjects = ConcurrentLinkedQueue<Any>()

        @JvmStatic
        fun collectLaunchData(): Map<String, Map<String, Any?>> {
            // Each call consumes one queued engine. After a single init, a second call returns an
            // empty "basic" map, and so does a call with an empty queue.
            val key = pendingObjects.poll()
            val basic = hashMapOf<String, Any?>()
            key?.let {
                if (records.containsKey(key)) {
                    val defaultRecord = records.get(key)
                    defaultRecord?.let {
                        basic.put("initBeginTime", it.initBeginTime)
                        basic.put("initEndTime", it.initEndTime)
                        basic.put("engineStartTime", it.engineStartTime)
                        basic.put("engineCount", it.engineCount)
                        basic.put("engineName", it.engineName)
                    }
                }
            }
            val result = hashMapOf<String, Map<String, Any?>>()
            result.put("basic", basic)
            result.put("beginLaunch", FlutterQAPM.beginLaunchData)
            result.put("endLaunch", FlutterQAPM.endLaunchData)

            return result
        }

        @JvmStatic
        fun recordEngineStart(obj: FlutterJNI, engineStartTime: Long) {
            // An engine that recordInitBegin never saw is ignored here; recordInitEnd does the
            // same.
            if (records.containsKey(obj)) {
                val defaultRecord = records.get(obj)
                defaultRecord?.let {
                    it.engineStartTime = engineStartTime
                }
            }
        }

        @JvmStatic
        fun recordInitBegin(obj: FlutterJNI, initBeginTime: Long) {
            callCount++

            pendingObjects.offer(obj)

            var record = MethodRecord().apply {
                this.initBeginTime = initBeginTime
                this.engineCount = callCount
                this.engineName = "default$callCount"
            }

            // Calling this again with the same FlutterJNI replaces its record and queues the
            // engine a second time.
            records[obj] = record
        }
        @JvmStatic
        fun recordInitEnd(obj: FlutterJNI, initEndTime: Long) {
            if (records.containsKey(obj)) {
                val defaultRecord = records.get(obj)
                defaultRecord?.let {
                    it.initEndTime = initEndTime
                }
            }
        }

        @JvmStatic
        fun onEngineStart(obj: FlutterJNI, engineStartTime: Long) {
            recordEngineStart(obj, engineStartTime)
        }
        @JvmStatic
        fun onInitBegin(obj: FlutterJNI, initBeginTime: Long) {
            recordInitBegin(obj, initBeginTime)
        }

        @JvmStatic
        fun onInitEnd(obj: FlutterJNI, initEndTime: Long) {
            recordInitEnd(obj, initEndTime)
        }
    }

    class MethodRecord {
        var initBeginTime: Long = 0
        var initEndTime: Long = 0
        var engineStartTime: Long = 0
        var engineCount: Long = 0
        var engineName: String = "default"
    }
}
