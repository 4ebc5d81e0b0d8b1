package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * Stand-in for the host platform's collection of data entities.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
