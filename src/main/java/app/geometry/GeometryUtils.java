/*
 * Small 3D value types (points, vectors, rays and simple shapes) plus static helpers for
 * point-to-plane distance, sphere-plane contact and ray-plane intersection. Point3 and the shape
 * classes have final fields, and every operation builds a new instance rather than editing its
 * receiver. distanceToPlane projects the vector from the plane's origin to the point onto the
 * normal, and sphereTouchesPlane is built directly on it. rayPlaneIntersection solves for how far
 * along the ray the plane lies, then moves the ray's origin by the scaled direction.
 */
package app.geometry;

public class GeometryUtils {

    public static class Ray {
        public final Point3 origin;
        public final Vector3 direction;

        public Ray(Point3 origin, Vector3 direction) {
            this.origin = origin;
            this.direction = direction;
        }
    }

    public static class Point3 {
        public final float x, y, z;

        public Point3(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public Point3 translateY(float distance) {
            return new Point3(x, y + distance, z);
        }

        public Point3 translate(Vector3 vector) {
            return new Point3(
                    x + vector.x,
                    y + vector.y,
                    z + vector.z);
        }
    }

    public static class Vector3 {
        /**
         * Unlike Point3 these fields are not final and can be changed in place, although every
         * Vector3 method shown returns a new vector.
         */
        public float x, y, z;

        public Vector3(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        /**
         * 向量长度
         */
        public float length() {
            // Euclidean length; for example (3, 4, 0) gives sqrt(9 + 16 + 0) = 5.
            return (float) Math.sqrt(x * x + y * y + z * z);
        }

        /**
         * 点积
         */
        public float dot(Vector3 vector) {
            return x * vector.x + y * vector.y + z * vector.z;
        }

        /**
         * 叉积
         */
        public Vector3 cross(Vector3 other) {
            // Right-handed cross product; for example (1, 0, 0) × (0, 1, 0) gives (0·0 − 0·1, 0·0
            // − 1·0, 1·1 − 0·0) = (0, 0, 1).
            return new Vector3(
                    y * other.z - z * other.y,
                    z * other.x - x * other.z,
                    x * other.y - y * other.x);
        }

        /**
         * 标量乘
         */
        public Vector3 scaled(float factor) {
            return new Vector3(x * factor, y * factor, z * factor);
        }
    }

    public static class Sphere {
        public final Point3 center;
        public final float radius;

        public Sphere(Point3 center, float radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public static class Disc {
        public final Point3 center;
        public final float radius;

        public Disc(Point3 center, float radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public static class Plane {
        public final Point3 origin;
        public final Vector3 normal;

        public Plane(Point3 origin, Vector3 normal) {
            this.origin = origin;
            this.normal = normal;
        }
    }

    public static class Box {
        public final Point3 center;
        public final float size, width;

        public Box(Point3 center, float size, float width) {
            this.center = center;
            this.size = size;
            this.width = width;
        }
    }

    public static class Cone {
        public final Point3 tip;
        public final float angle;

        public Cone(Point3 tip, float angle) {
            this.tip = tip;
            this.angle = angle;
        }

        public Cone scaled(float ratio) {
            // Only the angle is multiplied and the tip stays put; a ratio of 0.5 on a 40-degree
            // cone gives 20.
            return new Cone(tip, angle * ratio);
        }
    }

    public static class Cylinder {
        public final Point3 center;
        public final float radius, height;

        public Cylinder(Point3 center, float radius, float height) {
            this.center = center;
            this.radius = radius;
            this.height = height;
        }
    }

    /**
     * 创建向量，起点是from，终点是to
     */
    public static Vector3 vectorBetween(Point3 from, Point3 to) {
        // Components are to minus from; from (1, 1, 1) to (4, 5, 1) gives (3, 4, 0).
        return new Vector3(
                to.x - from.x,
                to.y - from.y,
                to.z - from.z);
    }

    /**
     * 点到平面的距离 d = |OP·n|/|n| (O为平面上的点origin，n为法向量normal，P为点point)
     */
    public static float distanceToPlane(Point3 point, Plane plane) {
        Vector3 planeToPointVector = vectorBetween(plane.origin, point);

        // Dividing by the normal's length means the normal need not be unit length: origin
        // (0,0,0), normal (0,2,0), point (0,3,0) gives |6| / 2 = 3. The abs makes the distance the
        // same on either side. A zero normal gives 0 / 0, which is NaN.
        return Math.abs(planeToPointVector.dot(plane.normal)) / plane.normal.length();
    }

    public static boolean sphereTouchesPlane(Sphere sphere, Plane plane) {
        // The comparison is strict, so a sphere whose surface just touches the plane (distance
        // equal to radius) returns false.
        return distanceToPlane(sphere.center, plane) < sphere.radius;
    }

    public static Point3 rayPlaneIntersection(Plane plane, Ray ray) {
        // Example: ray origin (0,0,0), direction (0,1,0), plane origin (0,5,0), normal (0,1,0)
        // gives d = 5 / 1 = 5 and the point (0,5,0). A negative d lands behind the ray's origin. A
        // direction parallel to the plane makes the denominator 0, so d is infinite or NaN.
        Vector3 rayToPlaneVector = vectorBetween(ray.origin, plane.origin);
        // d = (OE·normal)/(normal·direction), O the ray's origin and E the plane's
        float d = rayToPlaneVector.dot(plane.normal) / plane.normal.dot(ray.direction);

        return ray.origin.translate(ray.direction.scaled(d));
    }
}
