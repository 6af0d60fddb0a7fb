/*
 * Extends Swing's default desktop manager so frames inside one owner component snap onto nearby
 * edges and, when overlap is disallowed, stop against other frames while dragged or resized. The
 * begin calls record each frame's starting bounds. dragFrame and resizeFrame build the requested
 * rectangle and snap its moving edges to the owner or to other frames within AutoDrawRange. If the
 * result then intersects another frame, they trace from the start bounds toward the request one
 * axis at a time. setOwner must run first: it creates the tracked child set, kept current by a
 * container listener, and rescales frames when the owner resizes.
 */
package jp.galsarel.ui;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;

import jp.galsarel.geom.EBounds2D;

public class EDesktopManager extends DefaultDesktopManager
{
  /**
   * Component whose children are managed; its width and height are the outer edges used for
   * snapping, and its size changes drive the rescaling in setOwner.
   */
  private JComponent Owner;

  /**
   * Children of the owner that are JComponents, kept in step by the container listener; when one
   * frame moves, every other member is both a snap target and an obstacle. Null until setOwner
   * runs.
   */
  private HashSet<JComponent> InternalFrameSet;

  /**
   * Bounds each frame had when its latest drag or resize began, keyed by the frame; read to decide
   * which edges are moving and where overlap tracing starts.
   */
  private HashMap<JComponent, Rectangle> OrginalBoundsMap = new HashMap<JComponent, Rectangle>();

  /**
   * When true, moving edges within AutoDrawRange of the owner's edges snap onto them.
   */
  private boolean isAutoDrawToOwnerEdge = false;

  /**
   * When true, moving edges within AutoDrawRange of another tracked frame's edge snap onto that
   * edge.
   */
  private boolean isAutoDrawToInternalFrameEdge = false;

  /**
   * Snap distance in pixels; an edge snaps only when its gap is strictly less than this.
   */
  private int AutoDrawRange = 0;

  /**
   * When false, a drag or resize whose result would intersect another tracked frame is cut back by
   * the tracing helpers.
   */
  private boolean isAllowedOverlap = true;

  /**
   * When true, the owner's resize listener rescales every tracked frame to the new owner size.
   */
  private boolean isFollowOwnerResizing = true;

  public boolean isAutoDrawToOwnerEdge()
  {
    return isAutoDrawToOwnerEdge;
  }

  public void setAutoDrawToOwnerEdge(boolean isAutoDrawToOwnerEdge)
  {
    this.isAutoDrawToOwnerEdge = isAutoDrawToOwnerEdge;
  }

  public boolean isAutoDrawToInternalFrameEdge()
  {
    return isAutoDrawToInternalFrameEdge;
  }

  public void setAutoDrawToInternalFrameEdge(boolean isAutoDrawToInternalFrameEdge)
  {
    this.isAutoDrawToInternalFrameEdge = isAutoDrawToInternalFrameEdge;
  }

  public int getAutoDrawRange()
  {
    return AutoDrawRange;
  }

  public void setAutoDrawRange(int range)
  {
    // Zero or a negative range turns all snapping off, since every snap needs a gap strictly below
    // it.
    this.AutoDrawRange = range;
  }

  public boolean isAllowedOverlap()
  {
    return isAllowedOverlap;
  }

  public void setAllowedOverlap(boolean isAllowedOverlap)
  {
    this.isAllowedOverlap = isAllowedOverlap;
  }

  public boolean isFollowOwnerResizing()
  {
    return isFollowOwnerResizing;
  }

  public void setFollowOwnerResizing(boolean isFollowOwnerResizing)
  {
    this.isFollowOwnerResizing = isFollowOwnerResizing;
  }

  @Override
  public void beginResizingFrame(JComponent f, int direction)
  {
    // Stored so resizeFrame can tell which edges the user is moving and can restart overlap
    // tracing from these bounds on each event.
    this.OrginalBoundsMap.put(f, f.getBounds());
    super.beginResizingFrame(f, direction);
  }

  @Override
  public void resizeFrame(JComponent f, int newX, int newY, int newWidth,
      int newHeight)
  {
    // 操作開始時の矩形
    Rectangle orginalBounds;
    // 望まれている矩形
    Rectangle requestBounds;
    // 補正後の矩形
    Rectangle correctedBounds;

    // Fresh snapshot of every other tracked frame's bounds, taken on each event; fails if setOwner
    // has not run, since InternalFrameSet is still null.
    ArrayList<EBounds2D> barrieredBoundsList = new ArrayList<EBounds2D>();
    for (final JComponent frame : this.InternalFrameSet)
    {
      if (f.equals(frame)) continue;
      barrieredBoundsList.add(new EBounds2D(frame.getBounds()));
    }

    orginalBounds = this.OrginalBoundsMap.get(f);
    // Without a recorded begin call, the current bounds stand in, so the edge-moved tests compare
    // against where the frame is now.
    if (orginalBounds == null) orginalBounds = f.getBounds();
    requestBounds = new Rectangle(newX, newY, newWidth, newHeight);
    correctedBounds = requestBounds.getBounds();
    // Frame bounds are relative to the owner, so its edges are 0 and its size, as in dragFrame.
    Rectangle parentBounds = new Rectangle(this.Owner.getSize());

    // 自動吸着距離を取得
    int minDiffX = this.getAutoDrawRange();
    // Each axis starts with the snap range as its limit; each accepted snap lowers the limit to
    // its own gap, so a later candidate on that axis wins only if strictly closer.
    int minDiffY = this.getAutoDrawRange();

    // 枠に合わせて調整する設定の場合
    if (this.isAutoDrawToOwnerEdge())
    {
      // Each edge is tested only if it differs from the start bounds, so only edges the user is
      // dragging snap; a right-edge drag keeps x and skips the left test.
      Rectangle drawBounds = requestBounds.getBounds();
      // 上位コンポーネント座標と比較
      if (requestBounds.x != orginalBounds.x)
      {
        int diff = requestBounds.x - parentBounds.x;
        if (Math.abs(diff) < minDiffX)
        {
          // Moves the left edge onto the owner's left while the right edge stays: with range 10, x
          // 6 and width 100, diff is 6, giving x 0 and width 106, still ending at 106.
          drawBounds.x = requestBounds.x - diff;
          drawBounds.width = requestBounds.width + diff;
          minDiffX = Math.abs(diff);
        }
      }
      if (requestBounds.x + requestBounds.width != orginalBounds.x + orginalBounds.width)
      {
        // diff is positive when the right edge falls short of the owner's right edge; adding it to
        // the width lands the edge exactly there, with x unchanged.
        int diff = (parentBounds.x + parentBounds.width) - (requestBounds.x + requestBounds.width);
        if (Math.abs(diff) < minDiffX)
        {
          drawBounds.width = requestBounds.width + diff;
          minDiffX = Math.abs(diff);
        }
      }

      // Top and bottom edges follow the same rules against the owner's top and height, with their
      // own limit minDiffY.
      if (requestBounds.y != orginalBounds.y)
      {
        int diff = requestBounds.y - parentBounds.y;
        if (Math.abs(diff) < minDiffY)
        {
          drawBounds.y = requestBounds.y - diff;
          drawBounds.height = requestBounds.height + diff;
          minDiffY = Math.abs(diff);
        }
      }
      if (requestBounds.y + requestBounds.height != orginalBounds.y + orginalBounds.height)
      {
        int diff = (parentBounds.y + parentBounds.height) - (requestBounds.y + requestBounds.height);
        if (Math.abs(diff) < minDiffY)
        {
          drawBounds.height = requestBounds.height + diff;
          minDiffY = Math.abs(diff);
        }
      }

      // Frame snapping reads these owner-snapped bounds, but the limits carry over, so a frame
      // edge replaces an owner snap only when strictly closer.
      requestBounds = drawBounds;
    }
    // 他の内部フレームに合わせて調整する設定の場合
    if (this.isAutoDrawToInternalFrameEdge())
    {
      Rectangle drawBounds = requestBounds.getBounds();
      // A frame counts for left and right snapping only when its vertical span, widened by the
      // range on both sides, touches the request's vertical span; top and bottom snapping needs
      // the same of the horizontal spans.
      for (EBounds2D otherBounds: barrieredBoundsList)
      {
        // X軸補正
        if ((requestBounds.y <= otherBounds.getMaxY() + this.getAutoDrawRange()) && (otherBounds.getMinY() - this.getAutoDrawRange() <= requestBounds.y + requestBounds.height))
        {
          if (requestBounds.x != orginalBounds.x)
          {
            // The left edge snaps onto the other frame's right edge and the right edge onto its
            // left edge, so frames end up side by side; the opposite edge stays put as in owner
            // snapping.
            int diff = requestBounds.x - otherBounds.getMaxX();
            if (Math.abs(diff) < minDiffX)
            {
              drawBounds.x = requestBounds.x - diff;
              drawBounds.width = requestBounds.width + diff;
              minDiffX = Math.abs(diff);
            }
          }
          if (requestBounds.x + requestBounds.width != orginalBounds.x + orginalBounds.width)
          {
            int diff = otherBounds.getMinX() - (requestBounds.x + requestBounds.width);
            if (Math.abs(diff) < minDiffX)
            {
              drawBounds.width = requestBounds.width + diff;
              minDiffX = Math.abs(diff);
            }
          }
        }
        // Y軸補正
        if ((requestBounds.x <= otherBounds.getMaxX() + this.getAutoDrawRange()) && (otherBounds.getMinX() - this.getAutoDrawRange() <= requestBounds.x + requestBounds.width))
        {
          if (requestBounds.y != orginalBounds.y)
          {
            // Top snaps onto the other frame's bottom and bottom onto its top, keeping the
            // opposite edge fixed.
            int diff = requestBounds.y - otherBounds.getMaxY();
            if (Math.abs(diff) < minDiffY)
            {
              drawBounds.y = requestBounds.y - diff;
              drawBounds.height = requestBounds.height + diff;
              minDiffY = Math.abs(diff);
            }
          }
          if (requestBounds.y + requestBounds.height != orginalBounds.y + orginalBounds.height)
          {
            int diff = otherBounds.getMinY() - (requestBounds.y + requestBounds.height);
            if (Math.abs(diff) < minDiffY)
            {
              drawBounds.height = requestBounds.height + diff;
              minDiffY = Math.abs(diff);
            }
          }
        }
      }
      requestBounds = drawBounds;
    }

    // 究極暫定的に補正後の矩形として代用
    correctedBounds = requestBounds;

    // リサイズ後の矩形を算出
    boolean isOverLapped = false;
    // Rectangle.intersects is false for rectangles that only share an edge, so frames placed flush
    // by snapping do not count as overlapping.
    if (!this.isAllowedOverlap())
    {
      for (EBounds2D otherBounds: barrieredBoundsList)
      {
        if (requestBounds.intersects(otherBounds.getRectangle()))
        {
          isOverLapped = true;
          break;
        }
      }

      if (isOverLapped)
      {
        // Tracing restarts from the resize-start bounds, not the last corrected bounds, so each
        // event's result depends only on the start and the current request.
        Rectangle tracingBounds = orginalBounds.getBounds();

        boolean isCorrecting;

        isCorrecting = true;
        // Alternates growing in x and then y until neither step changes the rectangle; a step on
        // one axis can open or close the path on the other, so one pass of each may not be enough.
        while (isCorrecting)
        {
          isCorrecting = false;

          // X方向に伸ばした場合を計算
          Rectangle tempTracingBounds = this.xSizeTracing(tracingBounds, requestBounds, barrieredBoundsList);
          if (!tempTracingBounds.equals(tracingBounds))
          {
            tracingBounds = tempTracingBounds;
            isCorrecting = true;
          }
          // Y方向に伸ばした場合を計算
          tempTracingBounds = this.ySizeTracing(tracingBounds, requestBounds, barrieredBoundsList);
          if (!tempTracingBounds.equals(tracingBounds))
          {
            tracingBounds = tempTracingBounds;
            isCorrecting = true;
          }
        }
        Rectangle xFirstTracingBounds = tracingBounds;

        // Second run with the axes in the other order, since the order can change where the
        // rectangle stops when it slides past the corner of another frame.
        tracingBounds = orginalBounds.getBounds();

        isCorrecting = true;
        while (isCorrecting)
        {
          isCorrecting = false;

          // Y方向に伸ばした場合を計算
          Rectangle tempTracingBounds = this.ySizeTracing(tracingBounds, requestBounds, barrieredBoundsList);
          if (!tempTracingBounds.equals(tracingBounds))
          {
            tracingBounds = tempTracingBounds;
            isCorrecting = true;
          }
          // X方向に伸ばした場合を計算
          tempTracingBounds = this.xSizeTracing(tracingBounds, requestBounds, barrieredBoundsList);
          if (!tempTracingBounds.equals(tracingBounds))
          {
            tracingBounds = tempTracingBounds;
            isCorrecting = true;
          }
        }
        Rectangle yFirstTracingBounds = tracingBounds;

        // 要求位置に近い方を採用
        Point requestPoint = requestBounds.getLocation();
        Point xTracedPoint = xFirstTracingBounds.getLocation();
        Point yTracedPoint = yFirstTracingBounds.getLocation();
        // The candidate whose top-left corner is nearer the requested top-left wins, a tie going
        // to the x-first result; sizes are not compared.
        if (requestPoint.distance(xTracedPoint) <= requestPoint.distance(yTracedPoint))
        {
          correctedBounds = xFirstTracingBounds;
        }
        else
        {
          correctedBounds = yFirstTracingBounds;
        }
      }
    }

    // 補正後の矩形を適用
    super.resizeFrame(f, correctedBounds.x, correctedBounds.y, correctedBounds.width, correctedBounds.height);
  }

  @Override
  public void beginDraggingFrame(JComponent f)
  {
    // Recorded so dragFrame can restart overlap tracing from the drag's starting position on every
    // event.
    this.OrginalBoundsMap.put(f, f.getBounds());
    super.beginDraggingFrame(f);
  }

  @Override
  public void dragFrame(JComponent f, int newX, int newY)
  {
    // 操作開始時の矩形
    Rectangle orginalBounds;
    // 望まれている矩形
    Rectangle requestBounds;
    // 補正後の矩形
    Rectangle correctedBounds;

    ArrayList<EBounds2D> barrieredBoundsList = new ArrayList<EBounds2D>();
    for (final JComponent frame : this.InternalFrameSet)
    {
      if (f.equals(frame)) continue;
      barrieredBoundsList.add(new EBounds2D(frame.getBounds()));
    }

    orginalBounds = this.OrginalBoundsMap.get(f);
    if (orginalBounds == null) orginalBounds = f.getBounds();
    // Uses the frame's current size; dragging changes only the location.
    requestBounds = new Rectangle(newX, newY, f.getWidth(), f.getHeight());
    correctedBounds = requestBounds.getBounds();

    int ownLeft = newX;
    int ownRight = newX + f.getWidth();
    int ownTop = newY;
    int ownBottom = newY + f.getHeight();
    // Owner edges are in the frame's coordinate space, where the owner's left and top are 0.
    int parentLeft = 0;
    int parentRight = 0 + this.Owner.getWidth();
    int parentTop = 0;
    int parentBottom = 0 + this.Owner.getHeight();

    // 自動吸着距離を取得
    int minDiffX = this.getAutoDrawRange();
    int minDiffY = this.getAutoDrawRange();

    // 枠に合わせて調整する設定の場合
    if (this.isAutoDrawToOwnerEdge())
    {
      Rectangle drawBounds = requestBounds.getBounds();
      // With the left edge in range, the right gap is compared too, since a frame nearly as wide
      // as the owner can be near both; the closer wins. Range 10, owner width 500, frame width
      // 200, newX 7: gaps 7 and 293, so x becomes 0.
      if (Math.abs(ownLeft - parentLeft) < minDiffX)
      {
        if (Math.abs(ownLeft - parentLeft) > Math.abs(ownRight - parentRight))
        {
          drawBounds.x = this.Owner.getWidth() - f.getWidth();
          minDiffX = Math.abs(ownRight - parentRight);
        }
        else
        {
          drawBounds.x = 0;
          minDiffX = Math.abs(ownLeft - parentLeft);
        }
      }
      else
      {
        // Otherwise only the right edge is tested; snapping it sets x so the frame ends at the
        // owner's width.
        if (Math.abs(ownRight - parentRight) < minDiffX)
        {
          drawBounds.x = this.Owner.getWidth() - f.getWidth();
          minDiffX = Math.abs(ownRight - parentRight);
        }
      }

      // The vertical axis repeats the same choice between top and bottom with minDiffY.
      if (Math.abs(ownTop - parentTop) < minDiffY)
      {
        if (Math.abs(ownTop - parentTop) > Math.abs(ownBottom - parentBottom))
        {
          drawBounds.y = this.Owner.getHeight() - f.getHeight();
          minDiffY = Math.abs(ownBottom - parentBottom);
        }
        else
        {
          drawBounds.y = 0;
          minDiffY = Math.abs(ownTop - parentTop);
        }
      }
      else
      {
        if (Math.abs(ownBottom - parentBottom) < minDiffY)
        {
          drawBounds.y = this.Owner.getHeight() - f.getHeight();
          minDiffY = Math.abs(ownBottom - parentBottom);
        }
      }

      requestBounds = drawBounds;
    }
    // 他の内部フレームに合わせて調整する設定の場合
    if (this.isAutoDrawToInternalFrameEdge())
    {
      // Gaps are measured from the unsnapped own edges but written into requestBounds, which
      // already holds any owner snap; with the limits carried over, only a strictly closer frame
      // edge replaces it.
      for (EBounds2D otherBounds: barrieredBoundsList)
      {
        if ((ownTop <= otherBounds.getMaxY() + this.getAutoDrawRange()) && (otherBounds.getMinY() - this.getAutoDrawRange() <= ownBottom))
        {
          // Right edge is tested against the other frame's left edge and left edge against its
          // right edge; if both are in range the smaller gap decides whether the frame lands just
          // left or just right of it.
          if (Math.abs(ownRight - otherBounds.getMinX()) < minDiffX)
          {
            if (Math.abs(ownRight - otherBounds.getMinX()) > Math.abs(ownLeft - otherBounds.getMaxX()))
            {
              requestBounds.x = otherBounds.getMaxX();
              minDiffX = Math.abs(ownLeft - otherBounds.getMaxX());
            }
            else
            {
              requestBounds.x = otherBounds.getMinX() - f.getWidth();
              minDiffX = Math.abs(ownRight - otherBounds.getMinX());
            }
          }
          else
          {
            if (Math.abs(ownLeft - otherBounds.getMaxX()) < minDiffX)
            {
              requestBounds.x = otherBounds.getMaxX();
              minDiffX = Math.abs(ownLeft - otherBounds.getMaxX());
            }
          }

        }
        // Same choice on the vertical axis, used when the horizontal spans, widened by the range,
        // touch.
        if ((ownLeft <= otherBounds.getMaxX() + this.getAutoDrawRange()) && (otherBounds.getMinX() - this.getAutoDrawRange() <= ownRight))
        {
          if (Math.abs(ownBottom - otherBounds.getMinY()) < minDiffY)
          {
            if (Math.abs(ownBottom - otherBounds.getMinY()) > Math.abs(ownTop - otherBounds.getMaxY()))
            {
              requestBounds.y = otherBounds.getMaxY();
              minDiffY = Math.abs(ownTop - otherBounds.getMaxY());
            }
            else
            {
              requestBounds.y = otherBounds.getMinY() - f.getHeight();
              minDiffY = Math.abs(ownBottom - otherBounds.getMinY());
            }
          }
          else
          {
            if (Math.abs(ownTop - otherBounds.getMaxY()) < minDiffY)
            {
              requestBounds.y = otherBounds.getMaxY();
              minDiffY = Math.abs(ownTop - otherBounds.getMaxY());
            }
          }
        }
      }
    }

    // Copy, so correctedBounds keeps the snapped request when no overlap tracing happens.
    correctedBounds = requestBounds.getBounds();

    // 移動後の矩形を算出
    boolean isOverLapped = false;
    if (!this.isAllowedOverlap())
    {
      for (EBounds2D otherBounds: barrieredBoundsList)
      {
        if (requestBounds.intersects(otherBounds.getRectangle()))
        {
          isOverLapped = true;
          break;
        }
      }

      if (isOverLapped)
      {
        // As in resizeFrame, tracing starts from the drag-start position; each location step moves
        // only x or y and keeps the size.
        Rectangle tracingBounds = orginalBounds.getBounds();

        boolean isCorrecting;

        isCorrecting = true;
        while (isCorrecting)
        {
          isCorrecting = false;

          // X方向に移動した場合を計算
          Rectangle tempTracingBounds = this.xLocationTracing(tracingBounds, requestBounds, barrieredBoundsList);
          if (!tempTracingBounds.equals(tracingBounds))
          {
            tracingBounds = tempTracingBounds;
            isCorrecting = true;
          }
          // Y方向に移動した場合を計算
          tempTracingBounds = this.yLocationTracing(tracingBounds, requestBounds, barrieredBoundsList);
          if (!tempTracingBounds.equals(tracingBounds))
          {
            tracingBounds = tempTracingBounds;
            isCorrecting = true;
          }
        }
        Rectangle xFirstTracingBounds = tracingBounds;

        tracingBounds = orginalBounds.getBounds();

        isCorrecting = true;
        while (isCorrecting)
        {
          isCorrecting = false;

          // Y方向に移動した場合を計算
          Rectangle tempTracingBounds = this.yLocationTracing(tracingBounds, requestBounds, barrieredBoundsList);
          if (!tempTracingBounds.equals(tracingBounds))
          {
            tracingBounds = tempTracingBounds;
            isCorrecting = true;
          }
          // X方向に移動した場合を計算
          tempTracingBounds = this.xLocationTracing(tracingBounds, requestBounds, barrieredBoundsList);
          if (!tempTracingBounds.equals(tracingBounds))
          {
            tracingBounds = tempTracingBounds;
            isCorrecting = true;
          }
        }
        Rectangle yFirstTracingBounds = tracingBounds;

        // 要求位置に近い方を採用
        Point requestPoint = requestBounds.getLocation();
        Point xTracedPoint = xFirstTracingBounds.getLocation();
        Point yTracedPoint = yFirstTracingBounds.getLocation();
        // The traced position nearer the request wins, with ties going to the x-first result.
        if (requestPoint.distance(xTracedPoint) <= requestPoint.distance(yTracedPoint))
        {
          correctedBounds = xFirstTracingBounds;
        }
        else
        {
          correctedBounds = yFirstTracingBounds;
        }
      }
    }

    // 補正後の矩形を適用
    super.dragFrame(f, correctedBounds.x, correctedBounds.y);
  }

  /**
   * 管理対象上位コンポーネントを設定する
   * @param Owner
   */
  public void setOwner(JComponent Owner)
  {
    this.Owner = Owner;
    // A new empty set is made on each call, so only children added after setOwner are tracked;
    // components already inside the owner are not added.
    this.InternalFrameSet = new HashSet<JComponent>();

    this.Owner.addContainerListener(new ContainerAdapter()
    {
      @Override
      public void componentAdded(ContainerEvent e)
      {
        // Children that are not JComponents are ignored and never act as obstacles or snap
        // targets.
        if (e.getChild() instanceof JComponent)
        {
          EDesktopManager.this.InternalFrameSet.add((JComponent)e.getChild());
        }
      }

      @Override
      public void componentRemoved(ContainerEvent e)
      {
        // No type check is needed here, since removing a child that was never added leaves the set
        // unchanged.
        EDesktopManager.this.InternalFrameSet.remove(e.getChild());
      }
    });

    this.Owner.addComponentListener(new ComponentAdapter()
    {
      @Override
      public void componentResized(ComponentEvent e)
      {
        // The flag is read on each resize event, so toggling it takes effect on the next resize.
        if (isFollowOwnerResizing)
        {
          int ownerWidth;
          int ownerHeight;

          // Largest right and bottom edges over all tracked frames, found before any frame moves
          // so every frame is scaled by the same ratio; they stay 0 when no frame reaches past 0.
          int orginalMaxX = 0;
          int orginalMaxY = 0;
          for (JComponent frame: InternalFrameSet)
          {
            int maxX = (frame.getX() + frame.getWidth());
            int maxY = (frame.getY() + frame.getHeight());
            if (orginalMaxX < maxX) orginalMaxX = maxX;
            if (orginalMaxY < maxY) orginalMaxY = maxY;
          }

          for (JComponent frame: InternalFrameSet)
          {
            ownerWidth =  e.getComponent().getWidth();
            ownerHeight =  e.getComponent().getHeight();
            // Frames are scaled by the ratio of the new owner size to the largest right and bottom
            // edge any frame had, so the frames together stretch to fill the owner. With one frame
            // spanning x 0 to 200 and an owner grown to width 300, x stays 0 and the width becomes
            // 300. If no frame extends past 0 on an axis, there is nothing to scale on it and the
            // frames keep their place and size on that axis.
            int x = (orginalMaxX == 0) ? frame.getX() : frame.getX() * ownerWidth / orginalMaxX;
            int y = (orginalMaxY == 0) ? frame.getY() : frame.getY() * ownerHeight / orginalMaxY;
            int w;
            int h;
            // A frame whose right edge was the largest takes the rest of the owner's width, so
            // truncation leaves no gap. Frames at x 0 and 100, each 100 wide, owner grown to 250:
            // the first gets x 0, width 125; the second x 125, width 250 - 125 = 125.
            if (orginalMaxX == 0) w = frame.getWidth();
            else if ((frame.getX() + frame.getWidth()) == orginalMaxX) w = ownerWidth - x ;
            else w = (frame.getWidth() *  ownerWidth / orginalMaxX);
            // Heights follow the same three cases on the vertical axis.
            if (orginalMaxY == 0) h = frame.getHeight();
            else if ((frame.getY() + frame.getHeight()) == orginalMaxY) h = ownerHeight - y;
            else h = (frame.getHeight() * ownerHeight / orginalMaxY);
            frame.setBounds(x, y, w, h);
          }
        }
      }
    });
  }

  /**
   * X方向に伸ばした場合の矩形を計算する
   * @param startBounds
   * @param requestBounds
   * @param barrieredBoundsList
   * @return
   */
  private Rectangle xSizeTracing(Rectangle startBounds, Rectangle requestBounds, Collection<EBounds2D> barrieredBoundsList)
  {
    // Works on a copy, so the caller can compare the result with startBounds to see whether
    // anything moved; that comparison ends the loops in resizeFrame.
    Rectangle tracingBounds = startBounds.getBounds();

    boolean isCollidedX = false;
    boolean isRelatedXToY = false;
    // tempX and tempWidth begin at the request and are cut back to the nearest blocker; with
    // nothing in the path the request is taken whole.
    int tempX = requestBounds.x;
    int tempWidth = requestBounds.width;
    for (EBounds2D otherBounds: barrieredBoundsList)
    {
      // 転移中の縦範囲と対象の縦範囲が被っている場合
      if ((tracingBounds.y < otherBounds.getMaxY()) && (otherBounds.getMinY() < tracingBounds.y + tracingBounds.height))
      {
        // Only frames whose vertical span strictly overlaps the current rectangle can block;
        // growing left, a blocker must lie wholly to the left and end past the requested x.
        if (requestBounds.x < tracingBounds.x)
        {

          // 転移後の行き詰まりの位置を判定
          if ((otherBounds.getMaxX() <= tracingBounds.x) && (requestBounds.x < otherBounds.getMaxX()))
          {
            isRelatedXToY = true;
            if ((otherBounds.getMaxX() <= tracingBounds.x) && (tempX < otherBounds.getMaxX()))
            {
              // The largest blocking right edge, the one nearest the moving left edge, wins and
              // the right edge stays. Current x 100, width 50, request x 20, blockers ending at 40
              // and 70: x becomes 70, width 80.
              tempX = otherBounds.getMaxX();
              tempWidth = (tracingBounds.x + tracingBounds.width) - otherBounds.getMaxX();
              isCollidedX = true;
            }
          }
        }
        else
        {
          // 転移後の行き詰まりの位置を判定
          if (requestBounds.x + requestBounds.width > tracingBounds.x + tracingBounds.width)
          {
            // Growing right, a blocker must start at or beyond the current right edge and before
            // the requested right edge; the smallest such left edge bounds the width.
            if ((otherBounds.getMinX() >= tracingBounds.x + tracingBounds.width) && (requestBounds.x + requestBounds.width > otherBounds.getMinX()))
            {
              isRelatedXToY = true;
              if ((otherBounds.getMinX() >= tracingBounds.x + tracingBounds.width) && (tempWidth > otherBounds.getMinX() - tracingBounds.x))
              {
                tempWidth = otherBounds.getMinX() - tracingBounds.x;
                isCollidedX = true;
              }
            }
          }
        }
      }
    }

    // A found blocker stops the edge against it; with no blocker in the path, x and width jump to
    // the request in one step.
    if (isCollidedX)
    {
      if (tempX != tracingBounds.x) tracingBounds.x = tempX;
      if (tempWidth != tracingBounds.width) tracingBounds.width = tempWidth;
    }
    else if (!isRelatedXToY)
    {
      tracingBounds.x = requestBounds.x;
      tracingBounds.width = requestBounds.width;
    }

    return tracingBounds;
  }

  /**
   * Y方向に伸ばした場合の矩形を計算する
   * @param startBounds
   * @param requestBounds
   * @param barrieredBoundsList
   * @return
   */
  private Rectangle ySizeTracing(Rectangle startBounds, Rectangle requestBounds, Collection<EBounds2D> barrieredBoundsList)
  {
    // Mirrors xSizeTracing on the vertical axis with blockers among frames whose horizontal span
    // strictly overlaps; here the upward and downward tests are not exclusive, so both run for
    // each frame.
    Rectangle tracingBounds = startBounds.getBounds();

    boolean isCollidedY = false;
    boolean isRelatedYToX = false;
    int tempY = requestBounds.y;
    int tempHeight = requestBounds.height;
    for (EBounds2D otherBounds: barrieredBoundsList)
    {
      // 転移中の横範囲と対象の横範囲が被っている場合
      if ((tracingBounds.x < otherBounds.getMaxX()) && (otherBounds.getMinX() < tracingBounds.x + tracingBounds.width))
      {
        // Y軸方向で行き詰まりそうな対象か判定
        if (requestBounds.y < tracingBounds.y)
        {

          // 転移後の行き詰まりの位置を判定
          if ((otherBounds.getMaxY() <= tracingBounds.y) && (requestBounds.y < otherBounds.getMaxY()))
          {
            isRelatedYToX = true;
            if ((otherBounds.getMaxY() <= tracingBounds.y) && (tempY < otherBounds.getMaxY()))
            {
              // The blocker above with the largest bottom edge sets the new top while the bottom
              // edge is kept.
              tempY = otherBounds.getMaxY();
              tempHeight = (tracingBounds.y + tracingBounds.height) - otherBounds.getMaxY();
              isCollidedY = true;
            }
          }
        }
        // 転移後の行き詰まりの位置を判定
        if (requestBounds.y + requestBounds.height > tracingBounds.y + tracingBounds.height)
        {
          if ((otherBounds.getMinY() >= tracingBounds.y + tracingBounds.height) && (requestBounds.y + requestBounds.height > otherBounds.getMinY()))
          {
            isRelatedYToX = true;
            if ((otherBounds.getMinY() >= tracingBounds.y + tracingBounds.height) && (tempHeight > otherBounds.getMinY() - tracingBounds.y))
            {
              // The nearest blocker below caps the height so the bottom edge lands on its top.
              tempHeight = otherBounds.getMinY() - tracingBounds.y;
              isCollidedY = true;
            }
          }
        }
      }
    }
    if (isCollidedY)
    {
      if (tempY != tracingBounds.y) tracingBounds.y = tempY;
      if (tempHeight != tracingBounds.height) tracingBounds.height = tempHeight;
    }
    else if (!isRelatedYToX)
    {
      tracingBounds.y = requestBounds.y;
      tracingBounds.height = requestBounds.height;
    }

    return tracingBounds;
  }

  /**
   * X方向に移動させた場合の矩形を計算する
   * @param startBounds
   * @param requestBounds
   * @param barrieredBoundsList
   * @return
   */
  private Rectangle xLocationTracing(Rectangle startBounds, Rectangle requestBounds, Collection<EBounds2D> barrieredBoundsList)
  {
    // Moves only the x position of a copy of startBounds toward the request, keeping the width,
    // and stops against the nearest frame in the way.
    Rectangle tracingBounds = startBounds.getBounds();

    boolean isCollidedX = false;
    boolean isRelatedXToY = false;
    int tempX = requestBounds.x;
    // A frame blocks only if its vertical span strictly overlaps the current rectangle, it lies
    // wholly on the side being moved toward, and the requested position would reach into it.
    for (EBounds2D otherBounds: barrieredBoundsList)
    {
      // メインルートと絡むか
      if (requestBounds.x < tracingBounds.x)
      {
        // メインルートと行き詰まるか
        if ((tracingBounds.y < otherBounds.getMaxY() && otherBounds.getMinY() < tracingBounds.y + tracingBounds.height) && (otherBounds.getMaxX() <= tracingBounds.x) && (requestBounds.x < otherBounds.getMaxX()))
        {
          isRelatedXToY = true;
          if ((otherBounds.getMaxX() <= tracingBounds.x) && (tempX < otherBounds.getMaxX()))
          {
            // The largest right edge among leftward blockers is the closest, and the frame stops
            // flush against it.
            tempX = otherBounds.getMaxX();
            isCollidedX = true;
          }
        }
      }
      else if (requestBounds.x > tracingBounds.x)
      {
        // メインルートと絡むか（縦）
        if ((tracingBounds.y < otherBounds.getMaxY() && otherBounds.getMinY() < tracingBounds.y + tracingBounds.height))
        {
          // メインルートと行き詰まるか（横）
          if ((otherBounds.getMinX() >= tracingBounds.x + tracingBounds.width) && (requestBounds.x + requestBounds.width > otherBounds.getMinX()))
          {
            isRelatedXToY = true;
            // Moving right, x is set so the right edge, using the request's width, meets the
            // blocker's left edge. Current x 10, width 50, request x 200, blocker starting at 150:
            // x becomes 100; the smallest such x wins.
            if (((otherBounds.getMinX() - requestBounds.width) >= tracingBounds.x) && (tempX > otherBounds.getMinX() - requestBounds.width))
            {
              tempX = otherBounds.getMinX() - requestBounds.width;
              isCollidedX = true;
            }
          }
        }
      }
    }

    // When the request's x equals the current x, neither branch runs, nothing is related, and x is
    // set to the request, which changes nothing.
    if (isCollidedX && (tempX != tracingBounds.x)) tracingBounds.x = tempX;
    else if (!isRelatedXToY) tracingBounds.x = requestBounds.x;

    return tracingBounds;
  }

  /**
   * Y方向に移動させた場合の矩形を計算する
   * @param startBounds
   * @param requestBounds
   * @param barrieredBoundsList
   * @return
   */
  private Rectangle yLocationTracing(Rectangle startBounds, Rectangle requestBounds, Collection<EBounds2D> barrieredBoundsList)
  {
    // Mirrors xLocationTracing on the y axis, keeping the height and using frames whose horizontal
    // span strictly overlaps as blockers.
    Rectangle tracingBounds = startBounds.getBounds();

    boolean isCollidedY = false;
    boolean isRelatedYToX = false;
    int tempY = requestBounds.y;
    for (EBounds2D otherBounds: barrieredBoundsList)
    {
      // メインルートと絡むか
      if (requestBounds.y < tracingBounds.y)
      {
        // メインルートと行き詰まるか
        if ((tracingBounds.x < otherBounds.getMaxX() && otherBounds.getMinX() < tracingBounds.x + tracingBounds.width) && (otherBounds.getMaxY() <= tracingBounds.y) && (requestBounds.y < otherBounds.getMaxY()))
        {
          isRelatedYToX = true;
          if ((otherBounds.getMaxY() <= tracingBounds.y) && (tempY < otherBounds.getMaxY()))
          {
            tempY = otherBounds.getMaxY();
            isCollidedY = true;
          }
        }
      }
      else if (requestBounds.y > tracingBounds.y)
      {
        // メインルートと絡むか
        if ((tracingBounds.x < otherBounds.getMaxX() && otherBounds.getMinX() < tracingBounds.x + tracingBounds.width))
        {
          // メインルートと行き詰まるか
          if ((otherBounds.getMinY() >= tracingBounds.y + tracingBounds.height) && (requestBounds.y + requestBounds.height > otherBounds.getMinY()))
          {
            isRelatedYToX = true;
            if (((otherBounds.getMinY() - requestBounds.height) >= tracingBounds.y) && (tempY > otherBounds.getMinY() - requestBounds.height))
            {
              tempY = otherBounds.getMinY() - requestBounds.height;
              isCollidedY = true;
            }
          }
        }
      }
    }

    // Same outcome rule as xLocationTracing: stop at the nearest blocker, or take the requested y
    // when nothing is in the path.
    if (isCollidedY && (tempY != tracingBounds.y)) tracingBounds.y = tempY;
    else if (!isRelatedYToX) tracingBounds.y = requestBounds.y;

    return tracingBounds;
  }
}
