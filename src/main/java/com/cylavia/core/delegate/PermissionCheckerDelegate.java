/*
 * Declares no members and extends MVPBaseDelegate as a raw type, with no presenter type.
 */
package com.cylavia.core.delegate;

public abstract class PermissionCheckerDelegate extends MVPBaseDelegate{



}
