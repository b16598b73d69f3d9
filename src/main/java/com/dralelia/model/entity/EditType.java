/*
 * Annotation whose int constants 1, 2 and 3 name the edit modes CityService uses.
 */
package com.dralelia.model.entity;

public @interface EditType {
    int CANNOTALL = 1;
    int MOVEONLY = 2;
    int MOVEANDDELETE = 3;
}
