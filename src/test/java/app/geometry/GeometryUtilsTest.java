/*
 * Pure-JVM tests for the vector, plane and ray helpers in GeometryUtils, checked on small worked
 * numbers.
 */
package app.geometry;

import static app.geometry.GeometryUtils.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class GeometryUtilsTest {

    @Test
    public void vectorMath() {
        // (4-1, 5-1, 1-1) = (3, 4, 0), whose length is 5.
        Vector3 v = vectorBetween(new Point3(1, 1, 1), new Point3(4, 5, 1));
        assertArrayEquals(new float[]{3, 4, 0}, new float[]{v.x, v.y, v.z}, 0);
        assertEquals(5, v.length(), 1e-6f);
        assertEquals(25, v.dot(v), 0);
        assertEquals(1, new Vector3(1, 0, 0).cross(new Vector3(0, 1, 0)).z, 0);
        assertEquals(-1, new Vector3(0, 1, 0).cross(new Vector3(1, 0, 0)).z, 0);
    }

    @Test
    public void planeDistanceAndIntersection() {
        // The normal (0,2,0) is not a unit vector, yet the distance is 5, not 10. The distance is
        // the same on either side of the plane.
        Plane plane = new Plane(new Point3(0, 0, 0), new Vector3(0, 2, 0));
        Point3 p = new Point3(1, 5, 2);
        assertEquals(5, distanceToPlane(p, plane), 1e-5f);
        assertEquals(5, distanceToPlane(new Point3(1, -5, 2), plane), 1e-5f);
        // A radius equal to the distance does not count as touching. A plane with a zero normal
        // never touches.
        assertFalse(sphereTouchesPlane(new Sphere(p, 5), plane));
        assertTrue(sphereTouchesPlane(new Sphere(p, 5.5f), plane));
        assertFalse(sphereTouchesPlane(new Sphere(p, 5.5f), new Plane(p, new Vector3(0, 0, 0))));

        // From (7,2,3) along (1,1,0), y reaches 5 after t = 3, so the hit is (10,5,3).
        Point3 hit = rayPlaneIntersection(new Plane(new Point3(1, 5, 0), new Vector3(0, -1, 0)),
                new Ray(new Point3(7, 2, 3), new Vector3(1, 1, 0)));
        assertArrayEquals(new float[]{10, 5, 3}, new float[]{hit.x, hit.y, hit.z}, 1e-5f);
        // A ray parallel to the plane gives a NaN or infinite point, not an exception.
        hit = rayPlaneIntersection(plane, new Ray(p, new Vector3(1, 0, 0)));
        assertTrue(Float.isNaN(hit.x) || Float.isInfinite(hit.x));
    }
}
