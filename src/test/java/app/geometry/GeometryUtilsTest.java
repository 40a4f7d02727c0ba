package app.geometry;

import static app.geometry.GeometryUtils.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class GeometryUtilsTest {

    @Test
    public void vectorMath() {
        Vector3 v = vectorBetween(new Point3(1, 1, 1), new Point3(4, 5, 1));
        assertArrayEquals(new float[]{3, 4, 0}, new float[]{v.x, v.y, v.z}, 0);
        assertEquals(5, v.length(), 1e-6f);
        assertEquals(25, v.dot(v), 0);
        assertEquals(1, new Vector3(1, 0, 0).cross(new Vector3(0, 1, 0)).z, 0);
        assertEquals(-1, new Vector3(0, 1, 0).cross(new Vector3(1, 0, 0)).z, 0);
    }

    // As the code reads them: a Plane holds a line (origin, direction "normal"), a Ray a plane
    // (point, normal).
    @Test
    public void lineDistanceAndIntersection() {
        Plane line = new Plane(new Point3(0, 0, 1), new Vector3(0, 0, 2));
        Point3 p = new Point3(3, 4, 7);
        assertEquals(5, distanceToPlane(p, line), 1e-5f);
        assertFalse(sphereTouchesPlane(new Sphere(p, 5), line));
        assertTrue(sphereTouchesPlane(new Sphere(p, 5.5f), line));
        assertFalse(sphereTouchesPlane(new Sphere(p, 5.5f), new Plane(p, new Vector3(0, 0, 0))));

        Point3 hit = rayPlaneIntersection(new Plane(new Point3(1, 5, 0), new Vector3(0, -1, 0)),
                new Ray(new Point3(7, 2, 3), new Vector3(0, 1, 0)));
        assertArrayEquals(new float[]{1, 2, 0}, new float[]{hit.x, hit.y, hit.z}, 1e-6f);
        hit = rayPlaneIntersection(line, new Ray(p, new Vector3(1, 0, 0)));
        assertTrue(Float.isNaN(hit.z) || Float.isInfinite(hit.z));
    }
}
