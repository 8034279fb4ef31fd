/*
 * A group is exposed only as an array of sphere descriptors.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphGroupeDeSpheres3DDescriptor {
  ObjGraphSphere3DDescriptor[] getObjGraphSphere3DDescriptors();
}/*ObjGraphGroupeDeSpheres3DDescriptor*/
